// Stand-in for the app's ParkService back end of the baby zone: zone avatar, timeline, journals, album, zone
// videos, the segmented file upload and the growth records; part of ParkServer.
package parkserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import static parkserver.ParkServer.Fail;
import static parkserver.ParkServer.now;
import static parkserver.ParkServer.o;
import static parkserver.ParkServer.page;
import static parkserver.ParkServer.sorted;

final class ZoneRoutes {

    static void add(ParkServer s) {
        s.park("zone/zoneInfo", r -> o("dataset", o("avatar", s.family(s.user(r)).optString("image"))));
        s.park("zone/updateZoneInfo", r -> {
            JSONObject family = s.family(s.user(r));
            byte[] avatar = r.files.get("avatar");
            if (avatar == null || avatar.length == 0) throw new Fail("请选择头像");
            family.put("image", s.saveFile(avatar, false).getString("fileURL"));
            return o();
        });
        s.park("zone/timeline", r -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject j : sorted(s.all("journals", "familyId", s.user(r).optString("familyId")), "createTime", true)) {
                JSONArray files = new JSONArray();
                JSONArray ids = j.getJSONArray("files");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject file = s.get("files", ids.getString(i));
                    if (file != null) files.put(file);
                }
                JSONObject author = s.get("users", j.optString("authorId"));
                rows.add(o("id", j.getString("id"), "content", j.optString("content"), "createTime", j.getLong("createTime"),
                        "author", author == null ? "" : ParkServer.name(author), "files", files));
            }
            return page(r, rows);
        });
        s.park("mySpace/createJournal", r -> {
            JSONObject j = entry(s, r, r.need("content", "请输入内容"));
            return o("dataset", new JSONArray().put(o("my_space_journal_id", j.getString("id"))));
        });
        s.park("mySpace/addVideo", r -> {
            JSONObject video = file(s, r.need("file_id", "请选择视频"));
            if (video.getInt("fileType") != 2) throw new Fail("请选择视频");
            JSONObject j = entry(s, r, r.s("content"));
            j.getJSONArray("files").put(video.getString("id"));
            return o("dataset", new JSONArray().put(o("video_id", j.getString("id"))));
        });
        s.park("mySpace/addJournalPhoto", r -> {
            JSONObject j = s.mine(s.user(r), "journals", r.need("my_space_journal_id", "请选择记事"), "记事不存在");
            for (String id : ids(r.need("file", "请选择照片"), "file_id")) j.getJSONArray("files").put(file(s, id).getString("id"));
            return o();
        });
        s.park("mySpace/addJournalVideo", r -> {
            JSONObject j = s.mine(s.user(r), "journals", r.need("my_space_journal_id", "请选择记事"), "记事不存在");
            j.getJSONArray("files").put(file(s, r.need("file_id", "请选择视频")).getString("id"));
            return o();
        });
        s.park("mySpace/addAlbumPhoto", r -> {
            JSONObject album = s.mine(s.user(r), "albums", r.need("my_space_album_id", "请选择相册"), "相册不存在");
            for (String id : ids(r.need("photo", "请选择照片"), "photo_file_id")) album.getJSONArray("photos").put(file(s, id).getString("id"));
            return o();
        });
        s.park("mySpace/updateAlbum", r -> {
            JSONObject album = s.mine(s.user(r), "albums", r.need("my_space_album_id", "请选择相册"), "相册不存在");
            album.put("name", r.need("name", "请输入相册名称")).put("desc", r.s("desc"));
            return o();
        });
        for (String kind : new String[]{"Image", "Video"}) {
            boolean video = kind.equals("Video");
            s.park("common/upload" + kind + "Tk", r -> {
                String userId = s.user(r).getString("id"), name = r.need("file_name", "缺少文件名");
                long size = r.l("file_size");
                if (size <= 0) throw new Fail("文件大小无效");
                JSONObject up = null;
                for (JSONObject x : s.t("uploads")) {
                    if (x.getString("userId").equals(userId) && x.getBoolean("video") == video && x.getString("name").equals(name)
                            && x.getLong("size") == size) up = x;
                }
                if (up == null) {
                    up = o("id", s.newToken(), "userId", userId, "video", video, "name", name, "size", size, "fileId", "");
                    s.t("uploads").add(up);
                    s.parts.put(up.getString("id"), new ByteArrayOutputStream());
                }
                JSONObject answer = o("file_token", up.getString("id"));
                return up.getString("fileId").isEmpty() ? answer : answer.put("file_id", up.getString("fileId"));
            });
            s.park("common/upload" + kind + "Pos", r -> o("start", s.parts.get(upload(s, r, video).getString("id")).size()));
            s.park("common/upload" + kind, r -> {
                JSONObject up = upload(s, r, video);
                ByteArrayOutputStream received = s.parts.get(up.getString("id"));
                byte[] segment = r.files.get(video ? "mp4file" : "imagefile");
                if (up.getString("fileId").isEmpty()) {
                    if (segment == null || segment.length == 0) throw new Fail("缺少文件数据");
                    if (received.size() + segment.length > up.getLong("size")) throw new Fail("文件数据超出文件大小");
                    received.write(segment);
                    if (received.size() == up.getLong("size")) up.put("fileId", s.saveFile(received.toByteArray(), video).getString("id"));
                }
                JSONObject answer = o("start", received.size());
                return up.getString("fileId").isEmpty() ? answer : answer.put("file_id", up.getString("fileId"));
            });
        }
        s.park("babyTree/createGrowthDate", r -> {
            JSONObject baby = s.mine(s.user(r), "users", r.need("cUserID", "请选择宝宝"), "宝宝不存在");
            long time = r.l("recordTime") > 0 ? r.l("recordTime") : now();
            if (time < baby.optLong("birthday")) throw new Fail("记录日期早于宝宝生日");
            JSONArray data = new JSONArray(r.s("data").isEmpty() ? "[]" : r.s("data"));
            if (data.length() == 0) throw new Fail("请填写身高、体重、头围等信息");
            for (int i = 0; i < data.length(); i++) {
                int type = data.getJSONObject(i).optInt("growthDateTypeCode"), math = data.getJSONObject(i).optInt("math");
                if (type < 1 || type > 3 || math <= 0) throw new Fail("成长数据无效");
            }
            for (int i = 0; i < data.length(); i++) {
                s.t("growth").add(o("id", s.newId(), "babyId", baby.getString("id"), "type", data.getJSONObject(i).getInt("growthDateTypeCode"),
                        "math", data.getJSONObject(i).getInt("math"), "recordTime", time));
            }
            return o();
        });
        s.park("babyTree/getGrowthDateList", r -> {
            JSONObject baby = s.mine(s.user(r), "users", r.need("cUserID", "请选择宝宝"), "宝宝不存在");
            String type = r.need("growthDateTypeCode", "请选择数据类型");
            JSONArray standard = s.seed.getJSONObject("growthStandard").getJSONArray(type);
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject g : sorted(s.all("growth", "babyId", baby.getString("id")), "recordTime", true)) {
                if (!g.getString("type").equals(type)) continue;
                // the month of age as MPChartHelper places the record
                int month = Math.round((g.getLong("recordTime") - baby.optLong("birthday")) / 86400 / 30.416666f);
                JSONArray range = standard.getJSONArray(Math.max(0, Math.min(standard.length() - 1, month)));
                int math = g.getInt("math"), min = range.getInt(0), max = range.getInt(1);
                rows.add(o("math", math, "beginMath", min, "endMath", max, "recordTime", g.getLong("recordTime"),
                        "conclusion", math < min ? "偏低" : math > max ? "偏高" : "正常"));
            }
            return page(r, rows);
        });
    }

    /** A new timeline entry (journal or zone video) by the user, for the member c_family_member_id if given. */
    private static JSONObject entry(ParkServer s, ParkServer.Req r, String content) throws Exception {
        JSONObject u = s.user(r);
        String familyId = r.s("c_family_id"), memberId = r.s("c_family_member_id");
        if (!familyId.isEmpty() && !familyId.equals(u.optString("familyId"))) throw new Fail("无权操作该家庭");
        if (!memberId.isEmpty()) s.mine(u, "users", memberId, "家庭成员不存在");
        JSONObject j = o("id", s.newId(), "familyId", u.optString("familyId"), "memberId", memberId, "authorId", u.getString("id"),
                "title", r.s("title"), "content", content, "createTime", now(), "files", new JSONArray());
        s.t("journals").add(j);
        return j;
    }

    private static JSONObject file(ParkServer s, String id) {
        JSONObject file = s.get("files", id);
        if (file == null) throw new Fail("文件不存在");
        return file;
    }

    /** The ids under key in a JSON array of objects. */
    private static List<String> ids(String json, String key) throws Exception {
        List<String> ids = new ArrayList<>();
        JSONArray array = new JSONArray(json);
        for (int i = 0; i < array.length(); i++) ids.add(array.getJSONObject(i).optString(key));
        return ids;
    }

    private static JSONObject upload(ParkServer s, ParkServer.Req r, boolean video) throws Exception {
        String userId = s.user(r).getString("id");
        JSONObject up = s.get("uploads", r.need("file_token", "缺少上传凭证"));
        if (up == null || !up.getString("userId").equals(userId) || up.getBoolean("video") != video) throw new Fail("上传凭证无效");
        return up;
    }
}
