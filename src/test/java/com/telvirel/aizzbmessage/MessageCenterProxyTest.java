/*
 * Calls MessageCenterProxy directly to send task and notification messages, singly and in batches,
 * and to mark tasks processed by business key, then checks the rows through jdbc. Results come
 * back as AizzbMessageProcessResult, so refusals are read from its flag and message rather than
 * thrown. A test configuration adds one more MessageCenterRegister bean, letting the test check
 * that the application hands each register the proxy.
 */
package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvirel.aizzbmessage.component.MessageCenterProxy;
import com.telvirel.aizzbmessage.component.MessageCenterRegister;
import com.telvirel.aizzbmessage.domain.dto.AizzbMessage;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageDepart;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageProcessResult;
import com.telvirel.aizzbmessage.domain.model.AizzbMessageUser;
import com.telvirel.aizzbmessage.domain.model.BizModule;
import com.telvirel.aizzbmessage.domain.model.MessageBuilder;
import com.telvirel.aizzbmessage.domain.model.WebRouter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.TestConfiguration;
import org.springframework.context.annotation.Bean;

class MessageCenterProxyTest extends WebTestBase {

    /** Another module's register, keeping the proxy it is handed. */
    static class OtherModuleRegister implements MessageCenterRegister {
        /**
         * Filled by setMessageProxy; registerOfAnotherModuleIsHandedTheProxy asserts it is the
         * very bean the test autowires.
         */
        MessageCenterProxy proxy;

        /**
         * The lookup methods return empty lists, which is all a register needs here to be picked
         * up and handed the proxy.
         */
        public List<AizzbMessageDepart> getDepartList(String id) { return Collections.emptyList(); }
        public List<AizzbMessageUser> getUserList(String departId) { return Collections.emptyList(); }
        public List<WebRouter> getWebRouters() { return Collections.emptyList(); }
        public BizModule getModuleInfo() { return new BizModule("otherModule", "其他模块"); }
        public void setMessageProxy(MessageCenterProxy messageProxy) { proxy = messageProxy; }
    }

    @TestConfiguration
    static class OtherModule {
        @Bean
        OtherModuleRegister otherModuleRegister() {
            return new OtherModuleRegister();
        }
    }

    @Autowired
    private MessageCenterProxy proxy;

    @Autowired
    private OtherModuleRegister register;

    /** A task of module spvApp from spv-2 to the receivers, under the business key. */
    private static AizzbMessage task(String bizKey, String... receiverIds) {
        // Every task shares module spvApp, title, publisher spv-2 and creator u1, so tests vary
        // only the business key and the receivers; no receiver ids gives an empty receiver list.
        return MessageBuilder.newTaskMessageBuilder("spvApp").title("填报").markLinkTypeDetail().moduleBizKey(bizKey)
                .publishDeptId("spv-2").publishDeptName("监管一处").createBy("u1").receiverIds(Arrays.asList(receiverIds))
                .build();
    }

    private static AizzbMessage notice(String... receiverIds) {
        // Notifications use a URL link and carry neither a business key nor createBy.
        return MessageBuilder.newNotificationMessageBuilder("spvApp").title("通知").markLinkTypeURL().link("/n")
                .publishDeptId("spv-2").publishDeptName("监管一处").receiverIds(Arrays.asList(receiverIds)).build();
    }

    /**
     * The message is compared before the flag, so a failed check reports the text actually
     * returned.
     */
    private void assertFails(String message, AizzbMessageProcessResult result) {
        assertEquals(message, result.getMessage());
        assertFalse(result.isSuccess());
    }

    @Test
    void registerOfAnotherModuleIsHandedTheProxy() {
        assertSame(proxy, register.proxy);
    }

    @Test
    void sendNotifyMessageStoresANotice() {
        // A notification with two receivers is stored as messageModel 1 with two receiver rows and
        // two unhandled notices.
        assertTrue(proxy.sendNotifyMessage(notice("spv-3", "spv-4")).isSuccess());
        assertEquals("监管一处", jdbc.queryForObject(
                "SELECT publish_dept_or_user_name FROM message WHERE message_model = '1' AND publish_dept_or_user_id = 'spv-2'", String.class));
        assertEquals(2, count("SELECT COUNT(*) FROM message_receiver"));
        assertEquals(2, count("SELECT COUNT(*) FROM message_notice WHERE handle_status = '0'"));
    }

    @Test
    void sendTaskMessageThenMarkProcessedByBizKey() {
        // A task is stored already published (status 1) as messageModel 0 and writes two timeline
        // rows.
        assertTrue(proxy.sendTaskMessage(task("k1", "spv-3", "spv-4")).isSuccess());
        assertEquals("1", jdbc.queryForObject("SELECT publish_status FROM message WHERE message_model = '0'", String.class));
        assertEquals(2, count("SELECT COUNT(*) FROM message_timeline"));

        // Marking by key with a unit handles only that unit's notice and records u2; spv-4's stays
        // pending.
        assertTrue(proxy.markProcessedByBizKey("spvApp", "k1", "spv-3", "u2").isSuccess());
        assertEquals("u2", jdbc.queryForObject("SELECT handle_by FROM message_notice WHERE dept_or_user_id = 'spv-3' AND handle_status = '1'", String.class));
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = 'spv-4' AND handle_status = '0'"));
    }

    @Test
    void batchSendsThenMarkProcessedInBatch() {
        // Two tasks and two notifications each reach one unit, giving four unhandled notices in
        // total.
        assertTrue(proxy.sendTaskMessageInBatch(Arrays.asList(task("k1", "spv-3"), task("k2", "spv-4"))).isSuccess());
        assertTrue(proxy.sendNotifyMessageInBatch(Arrays.asList(notice("spv-3"), notice("spv-4"))).isSuccess());
        assertEquals(2, count("SELECT COUNT(*) FROM message WHERE message_model = '0'"));
        assertEquals(2, count("SELECT COUNT(*) FROM message WHERE message_model = '1'"));
        assertEquals(4, count("SELECT COUNT(*) FROM message_notice WHERE handle_status = '0'"));

        // A null unit marks the notices of every receiver under keys k1 and k2, yet only those two
        // task notices change; the two notification notices stay unhandled.
        assertTrue(proxy.markProcessedInBatchByBizKeys("spvApp", new String[] {"k1", "k2"}, null, "u1").isSuccess());
        assertEquals(2, count("SELECT COUNT(*) FROM message_notice WHERE handle_status = '1' AND handle_by = 'u1'"));
        assertEquals(2, count("SELECT COUNT(*) FROM message_notice WHERE handle_status = '0'"));
    }

    @Test
    void sendTaskMessageLeavesOutReceiversWithTheKeyUnhandled() {
        // Resending key k1 leaves out receivers that still hold an unhandled notice for it: the
        // second send stores a new message notifying only spv-4, and a third send whose every
        // receiver already holds one is refused without storing anything.
        proxy.sendTaskMessage(task("k1", "spv-3"));
        assertTrue(proxy.sendTaskMessage(task("k1", "spv-3", "spv-4")).isSuccess());
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = 'spv-3'"));
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = 'spv-4'"));
        assertFails("消息重复，无需发送任何消息", proxy.sendTaskMessage(task("k1", "spv-4")));
        assertEquals(2, count("SELECT COUNT(*) FROM message"));
    }

    @Test
    void markProcessedByAnUnknownKeyFails() {
        // An unknown key is refused with a message that names the key, instead of succeeding with
        // nothing marked.
        assertFails("不存在该消息，业务Id: none", proxy.markProcessedByBizKey("spvApp", "none", null, "u1"));
    }

    @Test
    void sendTaskMessageRefusesIncompleteMessages() {
        // Each case removes one required field from an otherwise valid task; an empty string is
        // refused just like null.
        AizzbMessage noModule = task("k1", "spv-3");
        noModule.setModuleId("");
        assertFails("所属模块不能为空", proxy.sendTaskMessage(noModule));
        AizzbMessage noTitle = task("k1", "spv-3");
        noTitle.setTitle(null);
        assertFails("标题不能为空", proxy.sendTaskMessage(noTitle));
        AizzbMessage noLinkType = task("k1", "spv-3");
        noLinkType.setLinkType("");
        assertFails("链接类型不能为空", proxy.sendTaskMessage(noLinkType));
        // With no receiver ids at all the task is refused, and the final count shows none of the
        // four calls stored a message.
        assertFails("接收单位不能为空", proxy.sendTaskMessage(task("k1")));
        assertEquals(0, count("SELECT COUNT(*) FROM message"));
    }
}
