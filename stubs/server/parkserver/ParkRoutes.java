// Stand-in for the app's ParkService back end: home and product pages, courses, teachers, member card, the Me
// page with packages, recharge cards and consuming records, feedback, lessons and lesson comments; part of ParkServer.
package parkserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.now;
import static parkserver.ParkServer.o;
import static parkserver.ParkServer.page;
import static parkserver.ParkServer.pick;
import static parkserver.ParkServer.sorted;

final class ParkRoutes {

    private static final String[] TEACHER = {"id", "name", "image", "score", "title", "desc"};
    private static final String[] COURSE = {"id", "name", "image", "score"};
    private static final String[] ENTRY = {"id", "title", "image", "desc", "url"};
    private static final String[] BANNER = {"id", "title", "image", "type", "entity"};

    /** The n best-scored rows. */
    private static List<JSONObject> top(List<JSONObject> rows, int n) {
        List<JSONObject> best = new ArrayList<>(rows);
        best.sort(Comparator.comparingDouble((JSONObject row) -> row.optDouble("score", 0)).reversed());
        return best.subList(0, Math.min(n, best.size()));
    }

    static void add(ParkServer s) {
        s.park("mainShow/homeShow", r -> o("dataset", o("banners", pick(s.t("banners"), BANNER),
                "courses", pick(top(s.t("courses"), 4), COURSE), "teachers", pick(top(s.t("teachers"), 4), TEACHER),
                "activities", pick(s.t("activities"), BANNER))));
        s.park("mainShow/productShow", r -> {
            JSONArray categories = new JSONArray();
            for (JSONObject c : s.t("categories")) {
                List<JSONObject> courses = s.all("courses", "categoryId", c.getString("id"));
                categories.put(pick(c, "id", "title", "image").put("courses",
                        pick(courses.subList(0, Math.min(6, courses.size())), "id", "name", "image2", "score")));
            }
            return o("dataset", o("courseCategories", categories, "education", pick(s.t("education"), ENTRY),
                    "healthy", pick(s.t("healthy"), ENTRY), "living", pick(s.t("living"), ENTRY)));
        });
        s.park("product/courseList", r -> {
            String category = r.s("categoryId");
            return page(r, category.isEmpty() ? s.t("courses") : s.all("courses", "categoryId", category), COURSE);
        });
        s.park("product/teacherList", r -> page(r, s.t("teachers"), TEACHER));
        s.park("me/memberCard", r -> {
            JSONObject family = s.family(s.user(r));
            if (family.optString("cardNumber").isEmpty()) throw new Fail("暂无会员卡");
            return o("dataset", o("card_number", family.getString("cardNumber"), "state", family.optInt("cardState")));
        });
        s.park("me/reportLoss", r -> {
            JSONObject family = s.family(s.user(r));
            if (!r.need("memberCard", "请输入会员卡号").equals(family.optString("cardNumber"))) throw new Fail("会员卡不存在");
            if (family.optInt("cardState") != 0) throw new Fail("该卡已挂失");
            family.put("cardState", 1);
            return o();
        });
        s.park("mainShow/meShow", r -> {
            JSONObject u = s.user(r);
            String familyId = u.optString("familyId");
            int used = 0, remain = 0;
            JSONObject nearest = null;
            for (JSONObject lesson : s.all("lessons", "familyId", familyId)) {
                if (lesson.optString("status").matches("[12]")) used++;
                if (lesson.optString("status").equals("0") && lesson.optLong("classTime") > now()
                        && (nearest == null || lesson.optLong("classTime") < nearest.optLong("classTime"))) nearest = lesson;
            }
            List<JSONObject> packages = s.all("packages", "familyId", familyId);
            for (JSONObject p : packages) {
                for (JSONObject item : items(p)) if (item.getString("unit").equals("节")) remain += item.getInt("remain");
            }
            JSONArray cards = new JSONArray();
            for (JSONObject card : s.all("rechargeCards", "familyId", familyId)) {
                int spent = 0;
                for (JSONObject record : s.all("records", "cardId", card.getString("id"))) spent += record.optInt("price");
                cards.put(pick(card, "id", "name", "price", "createTime", "validTime")
                        .put("used", "" + spent).put("remain", "" + (card.optInt("price") - spent)));
            }
            return o("dataset", o("dreamFund", s.family(u).optString("dreamFund"),
                    "course", o("used", "" + used, "remain", "" + remain, "nearestClass", nearest == null ? "" : nearest.getString("courseName"),
                            "classTime", nearest == null ? 0 : nearest.getLong("classTime")),
                    "packages", pick(packages, "id", "name", "price", "createTime", "validTime"), "rechargeCards", cards));
        });
        s.park("me/userPackage", r -> {
            JSONObject p = s.mine(s.user(r), "packages", r.need("userPackageId", "请选择套餐"), "套餐不存在");
            return o("dataset", pick(p, "id", "packageId", "price", "createTime", "validTime").put("title", p.getString("name"))
                    .put("items", pick(items(p), "id", "title", "times", "unit", "remain")));
        });
        s.park("me/consumingRecord", r -> {
            JSONObject u = s.user(r);
            List<JSONObject> records = s.all("records", "familyId", u.optString("familyId"));
            if (r.s("idType").equals("2")) {
                String cardId = s.mine(u, "rechargeCards", r.need("id", "请选择充值卡"), "充值卡不存在").getString("id");
                records.removeIf(record -> !record.optString("cardId").equals(cardId));
            }
            return page(r, sorted(records, "timestamp", true), "id", "title", "number", "price", "timestamp");
        });
        s.park("me/feedback", r -> {
            JSONObject u = s.user(r);
            s.t("feedback").add(o("id", s.newId(), "familyId", u.optString("familyId"), "userId", u.optString("id"),
                    "content", r.need("content", "请输入反馈内容"), "mobile", r.need("mobile", "请输入联系电话"),
                    "name", r.s("name"), "createTime", now()));
            return o();
        });
        s.park("me/lessonList", r -> {
            JSONObject u = s.user(r);
            boolean attended = r.s("attendType").equals("2");
            long from = r.l("startTime"), to = r.p.containsKey("endTime") ? r.l("endTime") : Long.MAX_VALUE;
            List<JSONObject> lessons = new ArrayList<>();
            for (JSONObject lesson : s.all("lessons", "familyId", u.optString("familyId"))) {
                long time = lesson.optLong("classTime");
                if (time >= from && time <= to && (!attended || lesson.optString("status").matches("[123]"))) lessons.add(lesson);
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject lesson : sorted(lessons, "classTime", attended)) rows.add(lessonJson(s, lesson));
            return page(r, rows);
        });
        s.park("me/lessonDetail", r -> {
            JSONObject lesson = s.mine(s.user(r), "lessons", r.need("lessonId", "请选择课程"), "课程不存在");
            List<JSONObject> teachers = teachers(s, lesson);
            JSONArray comments = new JSONArray();
            if (!lesson.optString("teacherComment").isEmpty() && !teachers.isEmpty()) {
                comments.put(o("id", lesson.getString("id") + "-t", "teacherId", teachers.get(0).getString("id"),
                        "teacherName", teachers.get(0).getString("name"), "comment", lesson.getString("teacherComment")));
            }
            JSONObject detail = lessonJson(s, lesson).put("teachers", pick(teachers, TEACHER)).put("teacherComments", comments)
                    .put("files", lesson.has("files") ? lesson.getJSONArray("files") : new JSONArray());
            return o("dataset", new JSONArray().put(detail));
        });
        s.park("me/lessonComments", r -> {
            JSONObject lesson = s.mine(s.user(r), "lessons", r.need("lessonId", "请选择课程"), "课程不存在");
            return page(r, sorted(s.all("comments", "lessonId", lesson.getString("id")), "createTime", true),
                    "id", "userName", "score", "content", "createTime");
        });
        s.park("me/commentLesson", r -> {
            JSONObject u = s.user(r);
            JSONObject lesson = s.mine(u, "lessons", r.need("lessonId", "请选择课程"), "课程不存在");
            String content = r.need("content", "请输入评价内容");
            float value = r.s("score").matches("\\d+(\\.\\d+)?") ? Float.parseFloat(r.s("score")) : 0;
            if (value <= 0) throw new Fail("请为课程评分");
            if (lesson.optLong("classTime") > now()) throw new Fail("课程尚未开始，不能评价");
            if (lesson.optString("status").equals("3")) throw new Fail("缺课的课程不能评价");
            String score = value == (int) value ? "" + (int) value : "" + value;
            s.t("comments").add(o("id", s.newId(), "lessonId", lesson.getString("id"), "familyId", u.optString("familyId"),
                    "userName", ParkServer.name(u), "score", score, "content", content, "createTime", now()));
            if (lesson.optString("status").equals("1")) lesson.put("status", "2").put("score", score);
            return o();
        });
    }

    /** A package's items, with "remain" = times - used. */
    private static List<JSONObject> items(JSONObject p) throws Exception {
        List<JSONObject> items = new ArrayList<>();
        JSONArray array = p.getJSONArray("items");
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            items.add(item.put("remain", "" + (item.optInt("times") - item.optInt("used"))));
        }
        return items;
    }

    private static List<JSONObject> teachers(ParkServer s, JSONObject lesson) throws Exception {
        List<JSONObject> teachers = new ArrayList<>();
        JSONArray ids = lesson.getJSONArray("teacherIds");
        for (int i = 0; i < ids.length(); i++) if (s.get("teachers", ids.getString(i)) != null) teachers.add(s.get("teachers", ids.getString(i)));
        return teachers;
    }

    /** A lesson as ScheduleAPI reads it. */
    private static JSONObject lessonJson(ParkServer s, JSONObject lesson) throws Exception {
        List<JSONObject> teachers = teachers(s, lesson);
        JSONObject student = s.get("users", lesson.optString("studentId"));
        return pick(lesson, "id", "courseName", "classroom", "image", "classTime", "status").put("score", lesson.optString("score", "0"))
                .put("teacher", teachers.isEmpty() ? "" : teachers.get(0).getString("name"))
                .put("student", student == null ? "" : ParkServer.name(student));
    }
}
