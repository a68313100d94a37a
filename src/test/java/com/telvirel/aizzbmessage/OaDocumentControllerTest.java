/*
 * Runs the official document workflow through its HTTP endpoints as four users and checks the
 * document, message, approval record and notice rows through jdbc. In these tests each document is
 * mirrored by one messageModel 3 message whose moduleBizKey is the document id, each approver or
 * copy user gets an approval record, and notices point at that record through documentNoticeId.
 * The helpers build requests and read those rows back; the tests follow the normal path first and
 * the refusal rules after. Statuses are compared as the dictionary codes the server stores, such
 * as documentStatus-2.
 */
package com.telvirel.aizzbmessage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.junit.jupiter.api.Test;
import org.springframework.util.ResourceUtils;

/** The official-document workflow: u1 writes, u2 approves (or passes on to u3), u4 is copied. */
class OaDocumentControllerTest extends WebTestBase {

    private static final String URL = "/oa/document/oadocument/";
    /**
     * Record status codes: UNTREATED until the user acts, SAVE once an opinion is stored without
     * submitting, PUBLISH once it is submitted.
     */
    private static final String UNTREATED = "documentHandlerStatus-1", SAVE = "documentHandlerStatus-2",
            PUBLISH = "documentHandlerStatus-3";
    /**
     * Approval outcome codes; copy users start at UN_READ and move to READ when they submit their
     * opinion.
     */
    private static final String AGREE = "documentApproveStatus-1", REJECT = "documentApproveStatus-2",
            UN_READ = "documentApproveStatus-3", READ = "documentApproveStatus-4";
    private static final String TITLE = "关于开展安全检查的通知", CONTENT = "请各单位认真落实 PDF 检查。";

    // ---- shared setup and row readers

    private JSONObject addDocument(String handlerStatus, String approver, String copyUser) throws Exception {
        // The body is sent as HTML around CONTENT, which the preview test later expects as plain
        // text in both the PDF and the DOC.
        return post("u1", URL + "add", "agencyIdentify", "市人民政府", "documentNumber", "市政发〔2024〕1号",
                "title", TITLE, "content", "<p>" + CONTENT + "</p>", "handlerStatus", handlerStatus,
                "approveUserIdList", approver, "sendUserIdList", copyUser);
    }

    /** u1's document with approver u2 and copy user u4; returns its id. */
    private String add(String handlerStatus) throws Exception {
        return ok(addDocument(handlerStatus, "u2", "u4")).getString("data");
    }

    private JSONObject approve(String userId, String id, int approveType, int type, String approveStatus,
            String handlerStatus, String... nextApprover) throws Exception {
        // approveType and type go as strings, and every request carries the same opinion text.
        List<String> fields = new ArrayList<>(List.of("id", id, "approveType", "" + approveType, "type", "" + type,
                "approveStatus", approveStatus, "content", "意见", "handlerStatus", handlerStatus));
        // Each next approver repeats the approveUserIdList key, so several values bind to one
        // list; with none the key is left out entirely.
        for (String user : nextApprover) {
            fields.addAll(List.of("approveUserIdList", user));
        }
        return post(userId, URL + "approve", fields.toArray(new String[0]));
    }

    /** Refused, with this message. */
    private static void refused(String message, JSONObject body) {
        assertFalse(body.getBooleanValue("success"));
        assertEquals(message, body.getString("message"));
    }

    private String status(String id) {
        return jdbc.queryForObject("SELECT document_status FROM oa_document WHERE id = ?", String.class, id);
    }

    private Map<String, Object> message(String id) {
        // queryForMap needs exactly one row, so each document must have exactly one messageModel 3
        // message.
        return jdbc.queryForMap("SELECT * FROM message WHERE message_model = '3' AND module_biz_key = ?", id);
    }

    private Map<String, Object> record(String id, String userId) {
        // queryForMap fails on zero or several rows, so each user must hold exactly one record on
        // the document.
        return jdbc.queryForMap("SELECT * FROM oa_approve_record WHERE document_id = ? AND user_id = ?", id, userId);
    }

    /** handle_status of the one notice to userId that points at userOfRecord's record. */
    private String notice(String userId, String id, String userOfRecord) {
        // The notice is found through the record's id, so notice("u1", id, "u2") is the notice u1
        // received about u2's handling.
        return jdbc.queryForObject("SELECT handle_status FROM message_notice WHERE dept_or_user_id = ? AND document_notice_id = ?",
                String.class, userId, record(id, userOfRecord).get("id"));
    }

    private int unhandledNotices(String userId) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM message_notice WHERE dept_or_user_id = ? AND handle_status = '0'",
                Integer.class, userId);
    }

    private JSONObject details(String userId, String id) throws Exception {
        return ok(post(userId, URL + "details", "id", id)).getJSONObject("data");
    }

    /**
     * The driver stores create_time to the second against MariaDB, and approvers are ordered by it: a user
     * passes a document on at least a second after it was published.
     */
    private static void nextSecond() throws InterruptedException {
        // Polls in 20 ms steps until the epoch second changes, so it returns in at most about one
        // second.
        long second = System.currentTimeMillis() / 1000;
        while (System.currentTimeMillis() / 1000 == second) {
            Thread.sleep(20);
        }
    }

    // ---- the jobs

    @Test
    void documentGoesFromDraftThroughTwoApproversToItsCopyUser() throws Exception {
        // Saved as a draft, the document has documentStatus-1 and an unpublished message, yet u2
        // already holds an unhandled notice.
        String id = add(SAVE);
        assertEquals("documentStatus-1", status(id));
        assertEquals("0", message(id).get("publish_status"));
        assertEquals("0", notice("u2", id, "u2"));

        // punishDocument moves the draft to documentStatus-2 and publishes its message.
        ok(post("u1", URL + "punishDocument", "id", id));
        assertEquals("documentStatus-2", status(id));
        assertEquals("1", message(id).get("publish_status"));

        // Without the wait, u2's and u3's records could fall in the same second as the publish and
        // the approver order read by details would be ambiguous.
        nextSecond();
        // u2 agrees with approveType 0 and names u3: u3 gets a fresh unread, untreated record and
        // an open notice, u2's notice is handled and u1 is told of u2's decision.
        ok(approve("u2", id, 0, 0, AGREE, PUBLISH, "u3"));
        assertEquals("documentStatus-4", status(id));
        assertEquals(AGREE + PUBLISH, "" + record(id, "u2").get("handler_status") + record(id, "u2").get("status"));
        assertEquals(UN_READ + UNTREATED, "" + record(id, "u3").get("handler_status") + record(id, "u3").get("status"));
        assertEquals("1", notice("u2", id, "u2"));
        assertEquals("0", notice("u3", id, "u3"));
        assertEquals("0", notice("u1", id, "u2"));
        // locationApprove follows the chain: 1 for the creator, 2 for the first approver, 3 for
        // the next one and 4 for the copy user.
        assertEquals(1, details("u1", id).getIntValue("locationApprove"));
        assertEquals(2, details("u2", id).getIntValue("locationApprove"));
        assertEquals("u3", details("u2", id).getJSONObject("approveUser").getString("id"));
        assertEquals(3, details("u3", id).getIntValue("locationApprove"));
        assertEquals(4, details("u4", id).getIntValue("locationApprove"));

        // u3 agrees with approveType 1 and type 1, closing approval: the document reaches
        // documentStatus-6 and the copy user u4 now gets a notice.
        ok(approve("u3", id, 1, 1, AGREE, PUBLISH));
        assertEquals("documentStatus-6", status(id));
        assertEquals(AGREE + PUBLISH, "" + record(id, "u3").get("handler_status") + record(id, "u3").get("status"));
        assertEquals("1", notice("u3", id, "u3"));
        assertEquals("0", notice("u1", id, "u3"));
        assertEquals("0", notice("u4", id, "u4"));

        // The copy user submits: its record turns READ and PUBLISH with its opinion, its notice is
        // handled, and u1 is notified.
        ok(post("u4", URL + "updateSendDocument", "id", id, "content", "已阅", "handlerStatus", PUBLISH));
        assertEquals(READ + PUBLISH + "已阅", "" + record(id, "u4").get("handler_status") + record(id, "u4").get("status")
                + record(id, "u4").get("content"));
        assertEquals(0, unhandledNotices("u4"));
        assertEquals("0", notice("u1", id, "u4"));
        assertEquals("sys_sf-1", details("u4", id).getString("isRead"));

        // detailsToUnread returns the creator's view (position 1) and also handles every notice
        // still open for u1.
        assertEquals(1, ok(post("u1", URL + "detailsToUnread", "id", id)).getJSONObject("data").getIntValue("locationApprove"));
        assertEquals(0, unhandledNotices("u1"));
    }

    @Test
    void addPublishesWithApproverAndCopyUser() throws Exception {
        // Publishing on add sets documentStatus-2 and a published message, writes the approver
        // record as untreated and the copy record as unread, but notifies only the approver.
        String id = add(PUBLISH);
        assertEquals("documentStatus-2", status(id));
        assertEquals("u1", jdbc.queryForObject("SELECT create_by FROM oa_document WHERE id = ?", String.class, id));
        Map<String, Object> message = message(id);
        assertEquals("1", message.get("publish_status"));
        assertEquals(TITLE, message.get("title"));
        assertEquals("documentHandlerType-1" + UNTREATED, "" + record(id, "u2").get("handler_type") + record(id, "u2").get("status"));
        assertEquals("documentHandlerType-2" + UN_READ, "" + record(id, "u4").get("handler_type") + record(id, "u4").get("handler_status"));
        assertEquals("0", notice("u2", id, "u2"));
        assertEquals(0, unhandledNotices("u4"));
    }

    @Test
    void updateRewritesTheDraftAndItsApprovers() throws Exception {
        String id = add(SAVE);
        // The old record id is kept to prove that update deletes the notices tied to a replaced
        // approver.
        Object oldRecord = record(id, "u2").get("id");
        // Update rewrites the document, the title of its mirrored message and the approvers: u2 is
        // replaced by u3, who gets a new open notice.
        ok(post("u1", URL + "update", "id", id, "agencyIdentify", "市人民政府", "documentNumber", "市政发〔2024〕2号",
                "title", "补充通知", "content", "<p>补充。</p>", "handlerStatus", SAVE, "approveUserIdList", "u3", "sendUserIdList", "u4"));
        assertEquals("补充通知", jdbc.queryForObject("SELECT title FROM oa_document WHERE id = ?", String.class, id));
        assertEquals("documentStatus-1", status(id));
        assertEquals("补充通知", message(id).get("title"));
        assertEquals("u3", jdbc.queryForObject("SELECT user_id FROM oa_approve_record WHERE document_id = ? AND handler_type = 'documentHandlerType-1'",
                String.class, id));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM message_notice WHERE document_notice_id = ?", Integer.class, oldRecord));
        assertEquals("0", notice("u3", id, "u3"));
    }

    @Test
    void approverAgreesAndTheCopyUserIsNotified() throws Exception {
        String id = add(PUBLISH);
        // With type 1 and no next approver, agreeing sets documentStatus-4 and notifies both the
        // creator and the copy user.
        ok(approve("u2", id, 0, 1, AGREE, PUBLISH));
        assertEquals("documentStatus-4", status(id));
        assertEquals(AGREE + PUBLISH, "" + record(id, "u2").get("handler_status") + record(id, "u2").get("status"));
        assertEquals("0", notice("u1", id, "u2"));
        assertEquals("0", notice("u4", id, "u4"));
    }

    @Test
    void approverRejects() throws Exception {
        String id = add(PUBLISH);
        // Rejecting handles u2's notice and tells u1 with a text ending in the reject phrase,
        // while the copy user gets nothing.
        ok(approve("u2", id, 0, 1, REJECT, PUBLISH));
        assertEquals(REJECT + PUBLISH, "" + record(id, "u2").get("handler_status") + record(id, "u2").get("status"));
        assertEquals("1", notice("u2", id, "u2"));
        assertTrue(jdbc.queryForObject("SELECT notice_content FROM message_notice WHERE dept_or_user_id = 'u1'", String.class)
                .endsWith("李四驳回了审批"));
        assertEquals(0, unhandledNotices("u4"));
    }

    @Test
    void approverSavesWithoutHandling() throws Exception {
        String id = add(PUBLISH);
        // SAVE stores the opinion without handling: documentStatus-3, u2's notice stays open, and
        // the saved opinion shows in approveList for u2 but not for u1.
        ok(approve("u2", id, 0, 1, AGREE, SAVE));
        assertEquals("documentStatus-3", status(id));
        assertEquals(SAVE + "意见", "" + record(id, "u2").get("status") + record(id, "u2").get("content"));
        assertEquals("0", notice("u2", id, "u2"));
        assertEquals(0, details("u1", id).getJSONArray("approveList").size());
        assertEquals(1, details("u2", id).getJSONArray("approveList").size());
    }

    @Test
    void viewDocumentWritesPdfAndDocFromTheTemplate() throws Exception {
        String id = add(PUBLISH);
        // The endpoint returns a path relative to the classpath root; the root is URL-decoded
        // because getPath keeps escapes such as %20 for spaces.
        File root = new File(URLDecoder.decode(ResourceUtils.getURL("classpath:").getPath(), "utf-8"));
        // type 0 selects PDF, and the text check covers the document number, the title and the
        // body with its HTML tags gone.
        String pdf = ok(post("u1", URL + "viewDocument", "id", id, "type", "0")).getString("data");
        try (PDDocument document = PDDocument.load(new File(root, pdf))) {
            String text = new PDFTextStripper().getText(document);
            assertTrue(text.contains("市政发〔2024〕1号") && text.contains(TITLE) && text.contains(CONTENT), text);
        }
        // Any other type yields a name ending in .doc that XWPFDocument opens; with no attachment
        // the template prints a no-attachment line.
        String doc = ok(post("u1", URL + "viewDocument", "id", id, "type", "1")).getString("data");
        assertTrue(doc.endsWith(".doc"));
        try (XWPFDocument document = new XWPFDocument(new FileInputStream(new File(root, doc)))) {
            String text = new XWPFWordExtractor(document).getText();
            assertTrue(text.contains(TITLE) && text.contains(CONTENT) && text.contains("附件：暂无"), text);
        }
    }

    @Test
    void revertTakesTheMessageIdAndUnpublishes() throws Exception {
        String id = add(PUBLISH);
        // revertDocument expects the message id: passing the document id is refused, while the
        // message id returns document and message to the draft state.
        refused("撤回失败!", post("u1", URL + "revertDocument", "id", id));
        ok(post("u1", URL + "revertDocument", "id", (String) message(id).get("id")));
        assertEquals("documentStatus-1", status(id));
        assertEquals("0", message(id).get("publish_status"));
    }

    @Test
    void messageAdminPublishAlsoPublishesTheDocument() throws Exception {
        String id = add(SAVE);
        // Publishing the mirrored message through message admin publishes the document as well.
        ok(post("u1", "/oa/message/admin/publish", "messageId", (String) message(id).get("id")));
        assertEquals("documentStatus-2", status(id));
        assertEquals("1", message(id).get("publish_status"));
    }

    @Test
    void messageAdminHandleLeavesAPendingApprovalUnhandled() throws Exception {
        String id = add(PUBLISH);
        String messageId = (String) message(id).get("id");
        // Message-admin handle leaves an approver's pending notice open; the same call does close
        // u1's notice about u2's decision.
        ok(post("u2", "/oa/message/admin/handle", "messageId", messageId));
        assertEquals("0", notice("u2", id, "u2"));
        ok(approve("u2", id, 0, 1, AGREE, PUBLISH));
        assertEquals(1, unhandledNotices("u1"));
        ok(post("u1", "/oa/message/admin/handle", "messageId", messageId));
        assertEquals(0, unhandledNotices("u1"));
    }

    @Test
    void listAndPagelist() throws Exception {
        String id = add(PUBLISH);
        // list filtered by delFlag 0 returns the document; pagelist adds documentStatusName and
        // filters by title, so another title finds nothing.
        assertEquals(id, ok(post("u1", URL + "list", "delFlag", "0")).getJSONArray("data").getJSONObject(0).getString("id"));
        JSONObject page = ok(post("u1", URL + "pagelist", "page", "1", "rows", "10"));
        assertEquals(1, page.getIntValue("total"));
        assertTrue(page.getJSONArray("rows").getJSONObject(0).containsKey("documentStatusName"));
        assertEquals(0, ok(post("u1", URL + "pagelist", "title", "其他")).getIntValue("total"));
    }

    @Test
    void deleteIsLogicalAndDeleterealRemovesTheRow() throws Exception {
        String id = add(PUBLISH);
        // delete only sets del_flag to 1, and deletereal then removes the row; each call answers
        // with a count of 1.
        assertEquals(1, ok(post("u1", URL + "delete", "ids", id)).getIntValue("data"));
        assertEquals("1", jdbc.queryForObject("SELECT del_flag FROM oa_document WHERE id = ?", String.class, id));
        assertEquals(1, ok(post("u1", URL + "deletereal", "ids", id)).getIntValue("data"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM oa_document", Integer.class));
    }

    // ---- the rules

    @Test
    void creatorCannotBeApproverOrCopyUser() throws Exception {
        // The creator u1 may be neither approver nor copy user, and a refused add stores no
        // document.
        refused("审批抄送节点不能包含本身！", addDocument(PUBLISH, "u1", "u4"));
        refused("审批抄送节点不能包含本身！", addDocument(PUBLISH, "u2", "u1"));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM oa_document", Integer.class));
    }

    @Test
    void onePersonCannotBeBothApproverAndCopyUser() throws Exception {
        // The same user as approver and copy user is refused.
        refused("抄送节点和审批节点不能为同一人！", addDocument(PUBLISH, "u2", "u2"));
    }

    @Test
    void secondApproverAlreadyInTheFlowIsRefused() throws Exception {
        String id = add(PUBLISH);
        // Passing on to u4, already the copy user, or to u1, the creator, is refused, and u2's
        // record stays untreated.
        refused("公文审批环节，同一人只能出现一次！", approve("u2", id, 0, 0, AGREE, PUBLISH, "u4"));
        refused("公文审批环节，同一人只能出现一次！", approve("u2", id, 0, 0, AGREE, PUBLISH, "u1"));
        assertEquals(UNTREATED, record(id, "u2").get("status"));
    }

    @Test
    void revertIsRefusedWhileAnApprovalIsPending() throws Exception {
        String id = add(PUBLISH);
        // Once u2 has passed the document on, revert is refused; document and message both stay as
        // they were.
        ok(approve("u2", id, 0, 0, AGREE, PUBLISH, "u3"));
        refused("该状态公文不允许撤回!", post("u1", URL + "revertDocument", "id", (String) message(id).get("id")));
        assertEquals("documentStatus-4", status(id));
        assertEquals("1", message(id).get("publish_status"));
    }

    @Test
    void deleteRefusesAnEmptyId() throws Exception {
        // An empty ids value is refused with a parameter error.
        refused("提交参数错误ID不能为空", post("u1", URL + "delete", "ids", ""));
    }
}
