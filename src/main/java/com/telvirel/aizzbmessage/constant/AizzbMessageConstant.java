/*
 * Defines the message module's shared string codes: module identifiers, a transaction manager bean
 * name, and code sets for notice types, delete flags, publish and view states, operation types,
 * message kinds, link kinds, and handling and approval flags. Simple code sets are nested
 * interfaces of String constants, while sets that also carry a display label are enums pairing a
 * code with a name, read through getStatus and getName. All codes are Strings, so callers compare
 * them with equals, and "0" and "00" would not match. The publish-state codes "0", "1" and "2" are
 * shared between PublishStatus and ViewMessageStatus.
 */
package com.telvirel.aizzbmessage.constant;

/**
 * Holds only static constants and nested types; nothing here keeps state. Fields in the nested
 * interfaces are implicitly public static final. Several sets reuse the same digits with different
 * meanings: "0" is NoticeType.PUBLISH, MessageModel.TASK, HandleStatus.UNREAD and
 * MoreApproveStatus.YES. A raw code therefore means something only together with the set it came
 * from.
 */
public class AizzbMessageConstant {


    /**
     * 空moduleid
     */
    public static final String EMPTY_MODULE_ID="emptyModuleId";

    /**
     * 模块ID
     */
    public static final String MODULE_ID = "message";

    /**
     * 模块名
     */
    public static final String MODULE_NAME = "协同办公";

    /**
     * 事物管理器
     */
    public static final String MODULE_TRANSMANAGER = "messageTransactionManager";

    /**
     * Compared with equals, this matches only the lower-case text "ok".
     */
    public static final String OK = "ok";

    /**
     * 通知类型
     */
    public interface NoticeType {
        /**
         * 消息
         */
        String PUBLISH = "0";

        /**
         * 回复
         */
        String REPLY = "1";
    }


    /**
     * 删除标识
     */
    public interface delFlag {
        /**
         * 未删除
         */
        String NOT_DELETED = "0";

        /**
         * 已删除
         */
        String DELETED = "1";
    }


    /**
     * 消息版本状态
     */
    public enum ViewMessageStatus {
        /**
         * 待发布
         */
        TEMP("-1", "待发布"),
        /**
         * 待发布
         */
        CREATE("0", "待发布"),
        /**
         * 已发布
         */
        PUBLISH("1", "已发布"),
        /**
         * 已撤回
         */
        REVOKE("2", "已撤回"),

        /**
         * 待处理
         */
        UNREAD("3", "待处理"),
        /**
         * 已处理
         */
        READ("4", "已处理");

        /**
         * Codes run from "-1" to "4". TEMP and CREATE carry the same display label, so getName
         * cannot tell them apart and lookups must use getStatus. CREATE, PUBLISH and REVOKE use
         * "0", "1" and "2", the same codes as PublishStatus.UNPUBLISHED.CREATE,
         * PublishStatus.PUBLISHED and PublishStatus.UNPUBLISHED.REVOKE.
         */
        ViewMessageStatus(String status, String name) {
            this.status = status;
            this.name = name;
        }

        /**
         * Set only by the constructor, and this enum has no setter, so each constant keeps the
         * pair it was declared with.
         */
        private String status;
        private String name;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * 消息操作类型
     */
    public interface MessageOptType {
        /**
         * 新建
         */
        String CREATE = "0";

        /**
         * 发布
         */
        String PUBLISH = "1";

        /**
         * 编辑
         */
        String EDIT = "2";

        /**
         * 撤回
         */
        String REVOKE = "3";

    }


    /**
     * 发布状态
     */
    public interface PublishStatus {
        /**
         * 已发布
         */
        String PUBLISHED = "1";

        /**
         * 未发布
         */
        interface UNPUBLISHED {
            /**
             * 新建
             */
            String CREATE = "0";

            /**
             * 撤回
             */
            String REVOKE = "2";
        }
    }

    /**
     * 查询的通知状态（个人视角）
     */
    public interface MessageQueryType {
        /**
         * 未发布
         */
        String NOT_PUBLISHED = "1";

        /**
         * 已发布
         */
        String PUBLISHED = "2";

        /**
         * 未处理
         */
        String NOT_PROCESSED = "3";

        /**
         * 已处理
         */
        String PROCESSED = "4";
    }

    /**
     * 消息类型
     */
    public interface MessageModel {
        /**
         * 待办
         */
        String TASK = "0";

        /**
         * 通知
         */
        String NOTICE = "1";

        /**
         * 交流
         */
        String EXCHANGE = "2";

        /**
         * 单据审批
         */
        String DOCUMENT = "3";

    }


    /**
     * 连接类型
     */
    public interface LinkType {
        /**
         * 详情页
         */
        String DETAIL="1";

        /**
         * 路由
         */
        String ROUTER="2";

        /**
         * Url
         */
        String URL="3";
    }


    /**
     * 单据状态
     */
    public enum DocumentStatus {
        /**
         * 待发布
         */
        WAIT_PUBLISH("documentStatus-1", "待发布"),
        /**
         * 已发布
         */
        HAVE_PUBLISH("documentStatus-2", "已发布"),
        /**
         * 一级待处理
         */
        ONE_WAIT_HANDLER("documentStatus-3", "一级待处理"),

        /**
         * 一级已处理
         */
        ONE_HAVE_HANDLER("documentStatus-4", "一级已处理"),

        /**
         * 二级待处理
         */
        TWO_WAIT_HANDLER("documentStatus-5", "二级待处理"),

        /**
         * 二级已处理
         */
        TWO_HAVE_HANDLER("documentStatus-6", "二级已处理"),

        /**
         * 撤回
         */
        REVERT("documentStatus-7", "撤回"),

        /**
         * 结束
         */
        FINISHED("documentStatus-8", "结束");


        /**
         * Each code is DocumentConstant.DOCUMENT_STATUS, a hyphen and a number from 1 to 8; for
         * example, ONE_WAIT_HANDLER is "documentStatus-3". Levels one and two each have a waiting
         * code and a handled code. No lookup from a code back to its constant exists here, so
         * callers match on getStatus.
         */
        DocumentStatus(String status, String name) {
            this.status = status;
            this.name = name;
        }

        /**
         * As in the other enums here, both fields are assigned once in the constructor and read
         * through the getters below.
         */
        private String status;
        private String name;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * 处理状态
     */
    public interface HandleStatus {
        /**
         * 未处理
         */
        String UNREAD = "0";

        /**
         * 已处理
         */
        String READ = "1";
    }

    /**
     * 是否是多级设置
     */
    public interface MoreApproveStatus {
        /**
         * 是
         */
        String YES = "0";

        /**
         * 否
         */
        String NO = "1";
    }

    /**
     * 是否
     */
    public interface JUDGEStatus {
        /**
         * 是
         */
        String YES = "sys_sf-1";

        /**
         * 否
         */
        String NO = "sys_sf-2";
    }



    /**
     * 单据状态常量
     */
    public interface DocumentConstant{
        /**
         * 单据状态
         */
        String DOCUMENT_STATUS="documentStatus";

        /**
         * 处理状态
         */
        String HANDLER_STATUS="documentHandlerStatus";

        /**
         * 处理类型
         */
        String HANDLER_TYPE="documentHandlerType";

        /**
         * 审批状态
         */
        String APPROVE_STATUS="documentApproveStatus";
    }

    /**
     * 处理类型
     */
    public enum  DocumentHandlerType{
        /**
         * 审批
         */
        APPROVE("documentHandlerType-1", "审批"),
        /**
         * 抄送
         */
        SEND("documentHandlerType-2", "抄送");

        /**
         * Codes are DocumentConstant.HANDLER_TYPE followed by "-1" or "-2".
         */
        DocumentHandlerType(String status, String name) {
            this.status = status;
            this.name = name;
        }

        private String status;
        private String name;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * 审批状态
     */
    public enum  DocumentApproveStatus {
       /**
         * 同意
         */
        AGREE("documentApproveStatus-1", "同意"),
        /**
         * 驳回
         */
        REJECT("documentApproveStatus-2", "驳回"),

       /**
         * 未阅
         */
        UN_READ("documentApproveStatus-3", "未阅"),
        /**
         * 已阅
         */
        READED("documentApproveStatus-4", "已阅");

        /**
         * Codes are DocumentConstant.APPROVE_STATUS followed by "-1" through "-4", in declaration
         * order.
         */
        DocumentApproveStatus(String status, String name) {
            this.status = status;
            this.name = name;
        }

        private String status;
        private String name;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }


    /**
     * 处理状态
     */
    public enum DocumentHandlerStatus {
        /**
         * 未处理
         */
        UNTREATED("documentHandlerStatus-1", "未处理"),
        /**
         * 暂存
         */
        WAIT_HANDLER("documentHandlerStatus-2", "暂存"),

        /**
         * 发布
         */
        HAVE_HANDLER("documentHandlerStatus-3", "发布");

        /**
         * Codes are DocumentConstant.HANDLER_STATUS followed by "-1" through "-3".
         */
        DocumentHandlerStatus(String status, String name) {
            this.status = status;
            this.name = name;
        }

        private String status;
        private String name;

        public String getStatus() {
            return status;
        }

        public String getName() {
            return name;
        }
    }







}
