/*
 * Drives the message admin endpoints as several users and checks both the JSON answers and the
 * message, receiver, notice, reply and timeline tables through jdbc. Most tests start from save,
 * which drafts or publishes one notice from u1, and then follow it through listing, handling,
 * editing, replying or the bell. The assertions show u1 acting for unit spv-2, u2 for spv-3 and u3
 * for zzb-3, while u4 belongs to neither unit that receives the draft.
 */
package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MessageAdminControllerTest extends WebTestBase {

    private static final String API = "/oa/message/admin/";

    /** u1 (spv-2) saves a notice of module spvApp to the receivers; returns its id. */
    private String save(String publishStatus, String receiverIds) throws Exception {
        // Every saved message is a notice (messageModel 1) of module spvApp with the same title
        // and type; only the publish status and the receivers vary.
        ok(post("u1", API + "addSave", "moduleId", "spvApp", "title", "周会", "messageType", "messageType-1",
                "messageModel", "1", "linkType", "1", "publishStatus", publishStatus, "receiverIds", receiverIds));
        // queryForObject demands exactly one row, so save only works while the message table holds
        // nothing but the message just saved; each test calls it at most once.
        return jdbc.queryForObject("SELECT id FROM message", String.class);
    }

    private JSONArray page(String userId, String queryType) throws Exception {
        // queryType picks which list comes back; as these tests use it, 1 lists the publisher's
        // drafts and revoked messages, 2 its published ones, 3 a receiver's pending messages and 4
        // the ones it has handled.
        return ok(post(userId, API + "getMessagePage", "queryType", queryType)).getJSONArray("rows");
    }

    @Test
    void publishedMessageIsHandledByReceiverAndViewed() throws Exception {
        // Publishing to two units writes two receiver rows and two unhandled notices, and the
        // single publishing save leaves two timeline rows.
        String id = save("1", "spv-3,spv-4");
        assertEquals("监管一处", jdbc.queryForObject(
                "SELECT publish_dept_or_user_name FROM message WHERE publish_status = '1' AND publish_dept_or_user_id = 'spv-2'", String.class));
        assertEquals(2, count("SELECT COUNT(*) FROM message_receiver WHERE message_id = ?", id));
        assertEquals(2, count("SELECT COUNT(*) FROM message_notice WHERE message_id = ? AND handle_status = '0'", id));
        assertEquals(2, count("SELECT COUNT(*) FROM message_timeline WHERE message_id = ?", id));

        // The publisher's row carries ownerFlag 1 and receiverCount as the string 2; the same
        // message seen by receiver u2 under queryType 3 has ownerFlag 0 and messageStatus 3.
        JSONObject mine = page("u1", "2").getJSONObject(0);
        assertEquals("已发布", mine.getString("messageStatusName"));
        assertEquals("1", mine.getString("ownerFlag"));
        assertEquals("2", mine.getString("receiverCount"));
        assertEquals("工作通知", mine.getString("messageTypeName"));
        JSONObject todo = page("u2", "3").getJSONObject(0);
        assertEquals("3", todo.getString("messageStatus"));
        assertEquals("0", todo.getString("ownerFlag"));
        // The unprocessed count for u2 is 1 before handling and 0 after it.
        assertEquals(1, post("u2", API + "getUnprocessedCount").getIntValue("data"));

        // Handling marks only spv-3's notice and records u2 as its handler; spv-4's notice stays
        // open, which is why the view further down reports viewCount 1 out of totalCount 2.
        ok(post("u2", API + "handle", "messageId", id));
        assertEquals("u2", jdbc.queryForObject(
                "SELECT handle_by FROM message_notice WHERE dept_or_user_id = 'spv-3' AND handle_status = '1'", String.class));
        assertEquals(0, page("u2", "3").size());
        assertEquals("4", page("u2", "4").getJSONObject(0).getString("messageStatus"));
        assertEquals(0, post("u2", API + "getUnprocessedCount").getIntValue("data"));

        // Only the publisher gets receiverList and the counts; a receiver calling view gets the
        // message itself with those fields null.
        JSONObject view = ok(post("u1", API + "view", "messageId", id)).getJSONObject("data");
        assertEquals(2, view.getJSONArray("receiverList").size());
        assertEquals(2, view.getIntValue("totalCount"));
        assertEquals(1, view.getIntValue("viewCount"));
        JSONObject receiverView = ok(post("u2", API + "view", "messageId", id)).getJSONObject("data");
        assertEquals("周会", receiverView.getString("title"));
        assertNull(receiverView.get("receiverList"));
        assertNull(receiverView.get("totalCount"));
    }

    @Test
    void draftIsEditedPublishedRevokedAndDeleted() throws Exception {
        // A draft (publish status 0) creates no notices at all; they appear only when the message
        // is published.
        String id = save("0", "spv-3,spv-4");
        assertEquals(0, count("SELECT COUNT(*) FROM message_notice"));
        assertEquals("待发布", page("u1", "1").getJSONObject(0).getString("messageStatusName"));

        JSONObject edit = ok(post("u1", API + "edit", "messageId", id)).getJSONObject("data");
        assertEquals("周会", edit.getString("title"));
        // The receiver names are compared as a set, so the check does not depend on the order in
        // which receiverList comes back.
        assertEquals(new HashSet<>(Arrays.asList("监管二处", "监管三处")), edit.getJSONArray("receiverList").stream()
                .map(r -> ((JSONObject) r).getString("deptName")).collect(Collectors.toSet()));

        // Editing replaces the two receivers with spv-4 alone and adds one timeline row with
        // optType 2.
        ok(post("u1", API + "editSave", "id", id, "moduleId", "spvApp", "title", "例会", "messageModel", "1",
                "linkType", "1", "publishStatus", "0", "receiverIds", "spv-4"));
        assertEquals("例会", jdbc.queryForObject("SELECT title FROM message", String.class));
        assertEquals("spv-4", jdbc.queryForObject("SELECT dept_or_user_id FROM message_receiver", String.class));
        assertEquals(1, count("SELECT COUNT(*) FROM message_timeline WHERE opt_type = '2'"));

        // Publishing the draft now creates its notice, whose text names the publishing user.
        ok(post("u1", API + "publish", "messageId", id));
        assertEquals("1", jdbc.queryForObject("SELECT publish_status FROM message", String.class));
        assertTrue(jdbc.queryForObject("SELECT notice_content FROM message_notice WHERE dept_or_user_id = 'spv-4'",
                String.class).contains("收到张三发出的通知"));

        // Revoking sets publish status 2 and deletes the notices outright instead of hiding them.
        ok(post("u1", API + "revoke", "messageId", id));
        assertEquals("2", jdbc.queryForObject("SELECT publish_status FROM message", String.class));
        assertEquals(0, count("SELECT COUNT(*) FROM message_notice"));
        assertEquals("已撤回", page("u1", "1").getJSONObject(0).getString("messageStatusName"));

        // Deleting removes the message together with its receiver and timeline rows.
        ok(post("u1", API + "delete", "messageId", id));
        assertEquals(0, count("SELECT COUNT(*) FROM message"));
        assertEquals(0, count("SELECT COUNT(*) FROM message_receiver"));
        assertEquals(0, count("SELECT COUNT(*) FROM message_timeline"));
    }

    @Test
    void anotherUnitCannotSeeReceiversEditOrDeleteTheDraft() throws Exception {
        // u4 may open the edit page but gets no receiverList; its edit save and delete are both
        // refused with the not-own-unit message, and the last two checks show title and receivers
        // unchanged.
        String id = save("0", "spv-3,spv-4");
        assertNull(ok(post("u4", API + "edit", "messageId", id)).getJSONObject("data").get("receiverList"));
        assertEquals("非本单位通知，不能进行此操作", post("u4", API + "editSave", "id", id, "moduleId", "spvApp",
                "title", "例会", "linkType", "1", "publishStatus", "0", "receiverIds", "spv-3").getString("message"));
        assertEquals("非本单位通知，不能进行此操作", post("u4", API + "delete", "messageId", id).getString("message"));
        assertEquals("周会", jdbc.queryForObject("SELECT title FROM message", String.class));
        assertEquals(2, count("SELECT COUNT(*) FROM message_receiver"));
    }

    @Test
    void replyNotifiesTheOthersAndIsListed() throws Exception {
        // A receiver's reply is stored under its unit spv-3 with deptFrom spv, and raises a reply
        // notice (noticeType 1) to the publishing unit spv-2.
        String id = save("1", "spv-3");
        ok(post("u2", API + "reply", "messageId", id, "content", "收到"));
        assertEquals("spv-3", jdbc.queryForObject("SELECT dept_id FROM message_reply WHERE dept_from = 'spv'", String.class));
        assertEquals("spv-2", jdbc.queryForObject("SELECT dept_or_user_id FROM message_notice WHERE notice_type = '1'", String.class));

        JSONObject replies = ok(post("u1", API + "getMessageReplyPage", "messageId", id));
        assertEquals(1, replies.getIntValue("total"));
        assertEquals("监管二处", replies.getJSONArray("rows").getJSONObject(0).getString("deptName"));
        assertEquals("收到", replies.getJSONArray("rows").getJSONObject(0).getString("content"));

        // replyMe limits the bell to reply notices, so u1 sees exactly the one reply, pointing
        // back at the message.
        JSONObject bell = ok(post("u1", API + "getBellMessageByPage", "replyMe", "true"));
        assertEquals(1, bell.getIntValue("total"));
        assertEquals(id, bell.getJSONArray("rows").getJSONObject(0).getString("messageId"));
    }

    @Test
    void bellListsNoticesUntilReadAndCleared() throws Exception {
        save("1", "spv-3");
        // The notice count is filtered by moduleKey: 1 for spvApp, where the message lives, 0 for
        // zzbApp.
        assertEquals(1, post("u2", API + "selectNoticeNumber", "moduleKey", "spvApp").getIntValue("data"));
        assertEquals(0, post("u2", API + "selectNoticeNumber", "moduleKey", "zzbApp").getIntValue("data"));
        JSONObject unread = ok(post("u2", API + "getBellMessageByPage", "isNoRead", "true", "page", "1", "rows", "5"));
        assertEquals(1, unread.getIntValue("total"));
        assertEquals("周会", unread.getJSONArray("rows").getJSONObject(0).getString("title"));
        // replyMe finds nothing for u2, whose only notice is a message notice, not a reply.
        assertEquals(0, post("u2", API + "getBellMessageByPage", "replyMe", "true").getIntValue("total"));

        // readAll handles the notice but keeps it shown: the unread count and list drop to 0 while
        // the brief list still holds it.
        ok(post("u2", API + "readAll"));
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = 'spv-3' AND handle_status = '1'"));
        assertEquals(0, post("u2", API + "selectNoticeNumber").getIntValue("data"));
        assertEquals(0, post("u2", API + "getBellMessageByPage", "isNoRead", "true").getIntValue("total"));
        assertEquals(1, post("u2", API + "getBellMessageByPage", "isBriefly", "true").getJSONArray("rows").size());

        // clearAll sets showFlag to 0, and only then does the notice leave the brief list as well.
        ok(post("u2", API + "clearAll"));
        assertEquals("0", jdbc.queryForObject("SELECT show_flag FROM message_notice", String.class));
        assertEquals(0, post("u2", API + "getBellMessageByPage", "isBriefly", "true").getJSONArray("rows").size());
    }

    @Test
    void sendTaskMessageStoresAPublishedTask() throws Exception {
        // No messageModel is sent, yet the stored row has model 0 (task), keeps moduleBizKey t1,
        // notifies both receivers and hands the link value /task/1 back in u2's pending list.
        ok(post("u1", API + "sendTaskMessage", "moduleId", "spvApp", "title", "填报", "linkType", "3",
                "linkValue", "/task/1", "publishStatus", "1", "moduleBizKey", "t1", "receiverIds", "spv-3,spv-4"));
        assertEquals("0", jdbc.queryForObject(
                "SELECT message_model FROM message WHERE publish_dept_or_user_id = 'spv-2' AND module_biz_key = 't1'", String.class));
        assertEquals(2, count("SELECT COUNT(*) FROM message_notice WHERE handle_status = '0'"));
        assertEquals("/task/1", page("u2", "3").getJSONObject(0).getString("link"));
    }

    @Test
    void unreadCountAndListOfTheUsersDept() throws Exception {
        // A message saved through message admin is counted and listed by the zzb endpoints;
        // moduleId filters both, and listing leaves the notice unhandled.
        ok(post("u1", API + "addSave", "moduleId", "zzbApp", "title", "换届", "messageModel", "1", "linkType", "1",
                "publishStatus", "1", "receiverIds", "zzb-3"));
        assertEquals(1, post("u3", "/zzb/aizzbmessage/countMessages").getIntValue("data"));
        assertEquals(0, post("u3", "/zzb/aizzbmessage/countMessages", "moduleId", "spvApp").getIntValue("data"));
        JSONArray list = ok(post("u3", "/zzb/aizzbmessage/listMessages", "moduleId", "zzbApp", "rowCount", "5"))
                .getJSONArray("data");
        assertEquals("换届", list.getJSONObject(0).getString("title"));
        assertEquals("组织一处", list.getJSONObject(0).getString("publishDeptName"));
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = 'zzb-3' AND handle_status = '0'"));
    }

    @Test
    void addSaveRefusesIncompleteMessages() throws Exception {
        // Each call leaves out one required field and gets its own refusal message; the final
        // count shows nothing was stored.
        assertEquals("所属模块不能为空", post("u1", API + "addSave", "title", "周会", "publishStatus", "0").getString("message"));
        assertEquals("标题不能为空", post("u1", API + "addSave", "moduleId", "spvApp", "messageModel", "1",
                "publishStatus", "1", "receiverIds", "spv-3").getString("message"));
        assertEquals("接收单位不能为空", post("u1", API + "addSave", "moduleId", "spvApp", "messageModel", "1",
                "title", "周会", "publishStatus", "1").getString("message"));
        assertEquals(0, count("SELECT COUNT(*) FROM message"));
    }

    @Test
    void publishRefusesAPublishedMessage() throws Exception {
        String id = save("1", "spv-3");
        // Publishing an already published message fails with the status message and adds no second
        // notice.
        JSONObject body = post("u1", API + "publish", "messageId", id);
        assertFalse(body.getBooleanValue("success"));
        assertEquals("该通知状态，不能进行此操作", body.getString("message"));
        assertEquals(1, count("SELECT COUNT(*) FROM message_notice"));
    }
}
