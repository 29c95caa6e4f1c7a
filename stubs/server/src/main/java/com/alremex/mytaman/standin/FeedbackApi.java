/*
 * Stands in for the app's REST server's feedback chat and issue report endpoints (SERVER-API.md
 * "Feedback", "Issue reports"): a resident's conversation with their taman's committee (one per resident and
 * taman), its replies with an optional image, the committee's list of conversations, and issue reports with
 * their history of status changes. Paths, parameters and answers as util/webservice/Api/FeedbackWS and
 * IssueReportsWS send them and jsonparser/FeedbackJSON, FeedbackReplyJSON and GPSGuardReportJSON read them.
 * Also my_taman_users (TamanWS), the committee's resident list that a new conversation starts from.
 */
package com.alremex.mytaman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class FeedbackApi {

    /** A resident's conversation with the committee of a taman. */
    static final class Feedback {
        long id;
        long userId;
        long tamanId;
        final List<Reply> replies = new ArrayList<>();
    }

    static final class Reply {
        long id;
        long feedbackId;
        long userId;
        String message;
        Long imageId;
        String createdAt = Store.now();
    }

    static final class IssueReport {
        long id;
        long tamanId;
        long userId;
        long caseRunningNumber;
        String reportType;
        String location;
        String remarks;
        Long imageId;
        /** Open, Work in progress, Complete, Closed */
        String caseStatus = "Open";
        String createdAt = Store.now();
        final List<History> histories = new ArrayList<>();
    }

    static final class History {
        long id;
        long updatedBy;
        String caseStatus;
        String remarks;
        Long imageId;
        String createdAt = Store.now();
    }

    private static final String[] CASE_STATUSES = {"Open", "Work in progress", "Complete", "Closed"};

    private final Store store;
    private final Map<Long, Feedback> feedbacks = new LinkedHashMap<>();
    private final Map<Long, IssueReport> reports = new LinkedHashMap<>();
    private long nextFeedbackId = 1, nextReplyId = 1, nextReportId = 1, nextHistoryId = 1;

    private FeedbackApi(Store store) {
        this.store = store;
    }

    static void register(StandInServer server, Store store) {
        FeedbackApi api = new FeedbackApi(store);
        server.route("/my_feedback", api::myFeedback);
        server.route("/my_taman_feedbacks", api::myTamanFeedbacks);
        server.route("/get_feedback_replies", api::feedbackReplies);
        server.route("/find_and_initiate_chat_with_user", api::initiateChat);
        server.route("/create_feedback_replies", api::createFeedbackReply);
        server.route("/my_taman_users", api::tamanUsersForChat);
        server.route("/v2_api/issue_report_lists", api::issueReports);
        server.route("/v2_api/show_issue_report", api::showIssueReport);
        server.route("/v2_api/create_issue_report", api::createIssueReport);
        server.route("/v2_api/edit_issue_report", api::editIssueReport);
    }

    // ------------------------------------------------------------ feedback chat

    /** The caller's own conversation with their taman's committee (started on first use). */
    private JsonObject myFeedback(Request r) {
        Store.User user = Identity.caller(store, r);
        return conversation(feedbackOf(user, memberTaman(user)), r.baseUrl);
    }

    /** The committee's list: every conversation of its taman with its resident and latest reply. */
    private JsonObject myTamanFeedbacks(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        JsonArray list = new JsonArray();
        for (Feedback f : feedbacks.values()) {
            if (f.tamanId == taman.id && store.user(f.userId) != null) {
                JsonObject o = feedback(f, r.baseUrl);
                Reply latest = f.replies.isEmpty() ? null : f.replies.get(f.replies.size() - 1);
                o.add("latest_feedbacK_reply", latest == null ? JsonNull.INSTANCE : reply(latest, r.baseUrl));
                list.add(o);
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("feedbacks_list", list);
        return payload;
    }

    /** One conversation's replies, for its resident or its taman's committee. */
    private JsonObject feedbackReplies(Request r) {
        Store.User user = Identity.caller(store, r);
        return conversation(allowedFeedback(user, r.id("feedback_id")), r.baseUrl);
    }

    /** The committee opens the conversation with one of its residents (started if there is none). */
    private JsonObject initiateChat(Request r) {
        Store.Taman taman = committeeTaman(Identity.caller(store, r));
        Long userId = r.id("user_id");
        Store.User resident = userId == null ? null : store.user(userId);
        if (resident == null || store.membership(resident.id, taman.id) == null) {
            throw new ApiError("This user is not in your taman");
        }
        return conversation(feedbackOf(resident, taman), r.baseUrl);
    }

    /** A reply (text, and an image when one is sent) by the conversation's resident or the committee. */
    private JsonObject createFeedbackReply(Request r) {
        Store.User user = Identity.caller(store, r);
        Feedback f = allowedFeedback(user, r.id("feedback_id"));
        Request.FilePart image = r.file("image");
        String message = r.text("message");
        if (message.isEmpty() && image == null) {
            throw new ApiError("Message can't be blank");
        }
        Reply reply = new Reply();
        reply.id = nextReplyId++;
        reply.feedbackId = f.id;
        reply.userId = user.id;
        reply.message = message.isEmpty() ? "[Photo]" : message;
        reply.imageId = image == null ? null : store.addUpload(image).id;
        f.replies.add(reply);
        JsonObject pushData = new JsonObject();
        pushData.add("feedback_api_relevant_fields", feedback(f, r.baseUrl));
        for (Store.Membership m : store.membersOf(f.tamanId)) {
            if (m.userId != user.id && (m.userId == f.userId || (f.userId == user.id && !m.role.isEmpty()))) {
                store.push(store.user(m.userId), "FEEDBACK_REPLY", "New reply", user.name + ": " + reply.message, pushData.toString());
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("feedback_reply", reply(reply, r.baseUrl));
        payload.add("feedback", feedback(f, r.baseUrl)); // what the FEEDBACK_REPLY push carries as feedback_api_relevant_fields
        return payload;
    }

    /** The members of the caller's taman (exclude_self leaves the caller out). */
    private JsonObject tamanUsersForChat(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = memberTaman(user);
        boolean excludeSelf = r.flag("exclude_self");
        JsonArray list = new JsonArray();
        for (Store.Membership m : store.membersOf(taman.id)) {
            Store.User member = store.user(m.userId);
            if (member != null && !(excludeSelf && member.id == user.id)) {
                list.add(Views.user(store, member, r.baseUrl));
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("users_list", list);
        return payload;
    }

    private Feedback feedbackOf(Store.User resident, Store.Taman taman) {
        for (Feedback f : feedbacks.values()) {
            if (f.userId == resident.id && f.tamanId == taman.id) {
                return f;
            }
        }
        Feedback f = new Feedback();
        f.id = nextFeedbackId++;
        f.userId = resident.id;
        f.tamanId = taman.id;
        feedbacks.put(f.id, f);
        return f;
    }

    private Feedback allowedFeedback(Store.User user, Long feedbackId) {
        Feedback f = feedbackId == null ? null : feedbacks.get(feedbackId);
        if (f == null) {
            throw new ApiError("Feedback not found");
        }
        if (f.userId != user.id && !(user.tamanId != null && user.tamanId == f.tamanId
                && store.isCommittee(user, store.taman(f.tamanId)))) {
            throw new ApiError("This conversation is not yours");
        }
        return f;
    }

    private JsonObject conversation(Feedback f, String base) {
        JsonArray replies = new JsonArray();
        for (Reply reply : f.replies) {
            replies.add(reply(reply, base));
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("feedback", String.valueOf(f.id));
        payload.add("feedback_replies", replies);
        return payload;
    }

    private JsonObject feedback(Feedback f, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", f.id);
        o.add("user", Views.user(store, store.user(f.userId), base));
        return o;
    }

    private JsonObject reply(Reply reply, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", reply.id);
        o.addProperty("feedback_id", String.valueOf(reply.feedbackId));
        o.addProperty("message", reply.message);
        o.addProperty("created_at", reply.createdAt);
        o.addProperty("image_url", Views.imageUrl(reply.imageId, base));
        o.addProperty("image_thumb_url", Views.imageUrl(reply.imageId, base));
        o.add("user", Views.user(store, store.user(reply.userId), base));
        return o;
    }

    // ------------------------------------------------------------ issue reports

    /** The issue reports of the caller's taman, newest first. */
    private JsonObject issueReports(Request r) {
        Store.Taman taman = memberTaman(Identity.caller(store, r));
        List<IssueReport> newestFirst = new ArrayList<>(reports.values());
        Collections.reverse(newestFirst);
        JsonArray list = new JsonArray();
        for (IssueReport report : newestFirst) {
            if (report.tamanId == taman.id) {
                list.add(report(report, r.baseUrl));
            }
        }
        JsonObject payload = new JsonObject();
        payload.add("gps_guard_reports", list);
        return payload;
    }

    private JsonObject showIssueReport(Request r) {
        IssueReport report = reportOfTaman(memberTaman(Identity.caller(store, r)), r.id("report_id"));
        return reportWithHistories(report, r.baseUrl);
    }

    /** A new report (type, location, remarks, photo), Open, numbered within its taman. */
    private JsonObject createIssueReport(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = memberTaman(user);
        if (r.text("report_type").isEmpty() || r.text("location").isEmpty()) {
            throw new ApiError("Report type and location can't be blank");
        }
        IssueReport report = new IssueReport();
        report.id = nextReportId++;
        report.tamanId = taman.id;
        report.userId = user.id;
        report.reportType = r.text("report_type");
        report.location = r.text("location");
        report.remarks = r.text("remarks");
        Request.FilePart image = r.file("image");
        report.imageId = image == null ? null : store.addUpload(image).id;
        for (IssueReport other : reports.values()) {
            if (other.tamanId == taman.id) {
                report.caseRunningNumber = Math.max(report.caseRunningNumber, other.caseRunningNumber);
            }
        }
        report.caseRunningNumber++;
        reports.put(report.id, report);
        addHistory(report, user, "Open", report.remarks, report.imageId);
        JsonObject payload = new JsonObject();
        payload.add("gps_guard_report", report(report, r.baseUrl));
        return payload;
    }

    /**
     * A status change with remarks (and a photo): the taman's committee moves a report through Open,
     * Work in progress, Complete; its reporter, once it is Complete, confirms it (Close) or reopens it (Open).
     * A closed report stays closed.
     */
    private JsonObject editIssueReport(Request r) {
        Store.User user = Identity.caller(store, r);
        Store.Taman taman = memberTaman(user);
        IssueReport report = reportOfTaman(taman, r.id("report_id"));
        String status = caseStatus(r.text("case_status"));
        if (report.caseStatus.equals("Closed")) {
            throw new ApiError("This issue is closed");
        }
        if (!store.isCommittee(user, taman)) {
            if (report.userId != user.id) {
                throw new ApiError("Only the reporter or the committee can update this issue");
            }
            if (!report.caseStatus.equals("Complete") || !(status.equals("Closed") || status.equals("Open"))) {
                throw new ApiError("You can close or reopen this issue once it is complete");
            }
        }
        report.caseStatus = status;
        Request.FilePart image = r.file("image");
        addHistory(report, user, status, r.text("remarks"), image == null ? null : store.addUpload(image).id);
        JsonObject payload = new JsonObject();
        payload.add("gps_guard_report", report(report, r.baseUrl));
        return payload;
    }

    /** The app's case_status text as stored: Open, Work in progress, Complete, Closed ("Close" = Closed). */
    private static String caseStatus(String sent) {
        String s = sent.trim();
        if (s.equalsIgnoreCase("Close")) {
            return "Closed";
        }
        for (String status : CASE_STATUSES) {
            if (status.equalsIgnoreCase(s)) {
                return status;
            }
        }
        throw new ApiError("Case status must be Open, Work in progress, Complete or Closed");
    }

    private void addHistory(IssueReport report, Store.User by, String status, String remarks, Long imageId) {
        History h = new History();
        h.id = nextHistoryId++;
        h.updatedBy = by.id;
        h.caseStatus = status;
        h.remarks = remarks;
        h.imageId = imageId;
        report.histories.add(h);
    }

    private IssueReport reportOfTaman(Store.Taman taman, Long reportId) {
        IssueReport report = reportId == null ? null : reports.get(reportId);
        if (report == null || report.tamanId != taman.id) {
            throw new ApiError("Issue report not found");
        }
        return report;
    }

    private JsonObject report(IssueReport report, String base) {
        JsonObject o = new JsonObject();
        o.addProperty("id", report.id);
        o.add("user", Views.user(store, store.user(report.userId), base));
        o.addProperty("report_type", report.reportType);
        o.addProperty("remarks", report.remarks);
        o.addProperty("location", report.location);
        o.addProperty("created_at", report.createdAt);
        o.add("image", image(report.imageId, base));
        o.addProperty("case_status", report.caseStatus);
        o.addProperty("case_running_number", report.caseRunningNumber);
        return o;
    }

    private JsonObject reportWithHistories(IssueReport report, String base) {
        JsonArray histories = new JsonArray();
        for (History h : report.histories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", h.id);
            o.addProperty("remarks", h.remarks);
            o.addProperty("case_status", h.caseStatus);
            o.add("image", image(h.imageId, base));
            o.add("updated_by", Views.user(store, store.user(h.updatedBy), base));
            o.addProperty("created_at", h.createdAt);
            histories.add(o);
        }
        JsonObject payload = new JsonObject();
        payload.add("issue_report_histories", histories);
        payload.add("gps_guard_report", report(report, base));
        return payload;
    }

    /** {small{url}, large{url}} as GPSGuardReportJSON reads it; null without an image. */
    private static JsonElement image(Long imageId, String base) {
        if (imageId == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject image = new JsonObject();
        for (String size : new String[]{"small", "large"}) {
            JsonObject url = new JsonObject();
            url.addProperty("url", Views.imageUrl(imageId, base));
            image.add(size, url);
        }
        return image;
    }

    // ------------------------------------------------------------ who

    private Store.Taman memberTaman(Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || !Boolean.TRUE.equals(taman.approved) || store.membership(user.id, taman.id) == null) {
            throw new ApiError("You have not joined a taman");
        }
        return taman;
    }

    private Store.Taman committeeTaman(Store.User user) {
        Store.Taman taman = store.currentTaman(user);
        if (taman == null || !store.isCommittee(user, taman)) {
            throw new ApiError("Only the taman's committee can do this");
        }
        return taman;
    }
}
