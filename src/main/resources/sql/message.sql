-- 协同办公（消息中心、公文审批）的表及其 sys_code 代码

CREATE TABLE IF NOT EXISTS message (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    title VARCHAR(200),
    content VARCHAR(1000),
    message_type VARCHAR(64),
    message_model VARCHAR(8),
    module_id VARCHAR(64),
    module_biz_key VARCHAR(64),
    link_type VARCHAR(8),
    link_value VARCHAR(500),
    upload_file_key VARCHAR(500),
    publish_dept_or_user_id VARCHAR(64),
    publish_dept_or_user_name VARCHAR(200),
    publish_status VARCHAR(8),
    create_by VARCHAR(64),
    create_date DATETIME,
    update_by VARCHAR(64),
    update_date DATETIME,
    del_flag CHAR(1) DEFAULT '0'
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_receiver (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    message_id VARCHAR(64),
    dept_or_user_id VARCHAR(64),
    dept_from VARCHAR(16)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_notice (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    message_id VARCHAR(64),
    dept_or_user_id VARCHAR(64),
    notice_type VARCHAR(8),
    handle_status VARCHAR(8),
    handle_by VARCHAR(64),
    handle_date DATETIME,
    show_flag CHAR(1) DEFAULT '1',
    create_date DATETIME,
    dept_from VARCHAR(16),
    notice_content VARCHAR(500),
    document_notice_id VARCHAR(64)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_reply (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    message_id VARCHAR(64),
    content VARCHAR(1000),
    dept_id VARCHAR(64),
    dept_from VARCHAR(16),
    create_by VARCHAR(64),
    create_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS message_timeline (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    message_id VARCHAR(64),
    opt_type VARCHAR(8),
    opt_by VARCHAR(64),
    opt_date DATETIME
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS oa_document (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    agency_identify VARCHAR(200),
    document_number VARCHAR(200),
    title VARCHAR(200),
    content LONGTEXT,
    attachment VARCHAR(500),
    remark VARCHAR(500),
    document_status VARCHAR(64),
    type VARCHAR(8),
    create_by VARCHAR(64),
    create_time DATETIME(3),
    del_flag CHAR(1) DEFAULT '0'
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS oa_approve_record (
    id VARCHAR(64) NOT NULL PRIMARY KEY,
    document_id VARCHAR(64),
    user_id VARCHAR(64),
    handler_type VARCHAR(64),
    handler_status VARCHAR(64),
    status VARCHAR(64),
    content VARCHAR(2000),
    create_by VARCHAR(64),
    create_time DATETIME(3),
    del_flag CHAR(1) DEFAULT '0'
) DEFAULT CHARSET = utf8mb4;

INSERT IGNORE INTO sys_code (id, type_flag, code, code_name, code_ident, parent_ident, del_flag, sort) VALUES
('messageType-1', 'messageType', 'messageType-1', '工作通知', '1', '0', '0', 1),
('messageType-2', 'messageType', 'messageType-2', '会议通知', '2', '0', '0', 2),
('messageType-3', 'messageType', 'messageType-3', '其他', '3', '0', '0', 3),
('messageModel-0', 'messageModel', 'messageModel-0', '待办', '0', '0', '0', 1),
('messageModel-1', 'messageModel', 'messageModel-1', '通知', '1', '0', '0', 2),
('messageModel-2', 'messageModel', 'messageModel-2', '交流', '2', '0', '0', 3),
('messageModel-3', 'messageModel', 'messageModel-3', '公文审批', '3', '0', '0', 4),
('documentStatus-1', 'documentStatus', 'documentStatus-1', '待发布', '1', '0', '0', 1),
('documentStatus-2', 'documentStatus', 'documentStatus-2', '已发布', '2', '0', '0', 2),
('documentStatus-3', 'documentStatus', 'documentStatus-3', '一级待处理', '3', '0', '0', 3),
('documentStatus-4', 'documentStatus', 'documentStatus-4', '一级已处理', '4', '0', '0', 4),
('documentStatus-5', 'documentStatus', 'documentStatus-5', '二级待处理', '5', '0', '0', 5),
('documentStatus-6', 'documentStatus', 'documentStatus-6', '二级已处理', '6', '0', '0', 6),
('documentStatus-7', 'documentStatus', 'documentStatus-7', '撤回', '7', '0', '0', 7),
('documentStatus-8', 'documentStatus', 'documentStatus-8', '结束', '8', '0', '0', 8),
('documentHandlerStatus-1', 'documentHandlerStatus', 'documentHandlerStatus-1', '未处理', '1', '0', '0', 1),
('documentHandlerStatus-2', 'documentHandlerStatus', 'documentHandlerStatus-2', '暂存', '2', '0', '0', 2),
('documentHandlerStatus-3', 'documentHandlerStatus', 'documentHandlerStatus-3', '发布', '3', '0', '0', 3),
('documentHandlerType-1', 'documentHandlerType', 'documentHandlerType-1', '审批', '1', '0', '0', 1),
('documentHandlerType-2', 'documentHandlerType', 'documentHandlerType-2', '抄送', '2', '0', '0', 2),
('documentApproveStatus-1', 'documentApproveStatus', 'documentApproveStatus-1', '同意', '1', '0', '0', 1),
('documentApproveStatus-2', 'documentApproveStatus', 'documentApproveStatus-2', '驳回', '2', '0', '0', 2),
('documentApproveStatus-3', 'documentApproveStatus', 'documentApproveStatus-3', '未阅', '3', '0', '0', 3),
('documentApproveStatus-4', 'documentApproveStatus', 'documentApproveStatus-4', '已阅', '4', '0', '0', 4);
