/* Stand-in for the app's servers (see StubBackend): the state they keep, loaded from
 * stubs/seed.json, and the answer to each API function, in the JSON shapes Net.parseResponse reads. */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BackendState {
    static final int NOTICE_PAGE = 10;
    static final int ALBUM_PAGE = 10;

    public static class Album {
        public int idx;
        public String title;
        public int owner;
        public final List<Integer> songs = new ArrayList<>();
        public final List<Integer> bookmarkedBy = new ArrayList<>();
        public int seedBookmarks;

        int bookmarks() {
            return seedBookmarks + bookmarkedBy.size();
        }
    }

    public final Map<Integer, JSONObject> songs = new LinkedHashMap<>();
    public final List<Integer> top100 = new ArrayList<>();
    public final List<Integer> newSongs = new ArrayList<>();
    public final List<Album> albums = new ArrayList<>();
    /** device id → user id, and user id → push token sent at login */
    public final Map<String, Integer> users = new LinkedHashMap<>();
    public final Map<Integer, String> tokens = new LinkedHashMap<>();
    public final List<JSONObject> notices = new ArrayList<>();
    public final List<String> reports = new ArrayList<>();
    public final List<String> requests = new ArrayList<>();
    public final List<String> clicks = new ArrayList<>();
    public final List<String> referrers = new ArrayList<>();
    public final List<String> installs = new ArrayList<>();
    public final Map<Integer, Integer> mvCounts = new LinkedHashMap<>();
    public JSONObject seed;
    public String storeVersion;
    public int nextUser;
    private int nextAlbum;

    void load(JSONObject seed) throws Exception {
        this.seed = seed;
        songs.clear();
        top100.clear();
        newSongs.clear();
        albums.clear();
        users.clear();
        tokens.clear();
        notices.clear();
        reports.clear();
        requests.clear();
        clicks.clear();
        referrers.clear();
        installs.clear();
        mvCounts.clear();
        JSONArray list = seed.getJSONArray("songs");
        for (int i = 0; i < list.length(); i++) songs.put(list.getJSONObject(i).getInt("music_idx"), list.getJSONObject(i));
        ints(seed.getJSONArray("top100"), top100);
        ints(seed.getJSONArray("new_songs"), newSongs);
        list = seed.getJSONArray("albums");
        for (int i = 0; i < list.length(); i++) {
            JSONObject a = list.getJSONObject(i);
            Album album = new Album();
            album.idx = a.getInt("idx");
            album.title = a.getString("title");
            album.owner = a.getInt("owner");
            album.seedBookmarks = a.getInt("bookmarks");
            ints(a.getJSONArray("songs"), album.songs);
            albums.add(album);
            nextAlbum = Math.max(nextAlbum, album.idx + 1);
        }
        list = seed.getJSONArray("notices");
        for (int i = 0; i < list.length(); i++) notices.add(list.getJSONObject(i));
        nextUser = seed.getInt("first_user_id");
        storeVersion = seed.getString("store_version");
    }

    private static void ints(JSONArray from, List<Integer> to) throws Exception {
        for (int i = 0; i < from.length(); i++) to.add(from.getInt(i));
    }

    public Album album(int idx) {
        for (Album album : albums) if (album.idx == idx) return album;
        return null;
    }

    public List<Album> albumsOf(int user) {
        List<Album> out = new ArrayList<>();
        for (Album album : albums) if (album.owner == user) out.add(album);
        return out;
    }

    JSONObject call(String function, int user, String device, List<String> p, String post) throws Exception {
        if (!function.equals("login") && !users.containsValue(user)) return fail("로그인이 필요합니다.");
        switch (function) {
            case "login": return login(p);
            case "getTop100List": return ok().put("music", songList(top100));
            case "getNewMusicList": return ok().put("music", songList(newSongs));
            case "getAlbumList": return ok().put("music", albumList(albumsOf(user), user, "idx"));
            case "getAlbumMusicList": {
                Album album = album(num(p, 1));
                return album == null ? fail("앨범이 없습니다.") : ok().put("music", songList(album.songs));
            }
            case "setAlbumName": {
                Album album = own(user, num(p, 1));
                if (album == null) return fail("앨범이 없습니다.");
                if (p.get(2).trim().isEmpty()) return fail("앨범 제목을 입력해 주세요.");
                album.title = p.get(2);
                return ok();
            }
            case "addAlbumMusic": return addSongs(user, num(p, 1), list(p.get(2)));
            case "addAlbumAllMusic": return addSongs(user, num(p, 2), source(p.get(1)));
            case "addAlbumSelectMusic": {
                List<Integer> ids = new ArrayList<>();
                for (String id : (post == null ? "" : post).split("#")) if (!id.isEmpty()) ids.add(Integer.parseInt(id));
                return addSongs(user, num(p, 2), ids);
            }
            case "removeAlbum_music": {
                Album album = own(user, num(p, 1));
                if (album == null || !album.songs.remove(Integer.valueOf(num(p, 2)))) return fail("삭제할 곡이 없습니다.");
                return ok();
            }
            case "clearAlbum_music": {
                Album album = own(user, num(p, 1));
                if (album == null) return fail("앨범이 없습니다.");
                album.songs.clear();
                return ok();
            }
            case "getAlbum_bookmarkList": {
                List<Album> marked = new ArrayList<>();
                for (Album album : albums) if (album.bookmarkedBy.contains(user)) marked.add(album);
                return ok().put("bookmarklist", albumList(page(marked, num(p, 1), ALBUM_PAGE), user, "mylist_idx"));
            }
            case "addAlbum_bookmark": {
                Album album = album(num(p, 1));
                if (album == null || album.owner == user) return fail("즐겨찾기 할 수 없는 앨범입니다.");
                if (album.bookmarkedBy.contains(user)) return fail("이미 즐겨찾기한 앨범입니다.");
                album.bookmarkedBy.add(user);
                return ok();
            }
            case "removeAlbum_bookmark": {
                Album album = album(num(p, 1));
                if (album == null || !album.bookmarkedBy.remove(Integer.valueOf(user))) return fail("즐겨찾기한 앨범이 아닙니다.");
                return ok();
            }
            case "getAlbum_TopList": return ok().put("albumList", albumList(page(topAlbums(p.get(1)), num(p, 2), ALBUM_PAGE), user, "idx"));
            case "music_search": {
                List<Integer> found = new ArrayList<>();
                for (JSONObject song : songs.values()) {
                    String title = song.getString("title").toLowerCase();
                    if (title.contains(p.get(1).toLowerCase()) || like(title, p.get(2).toLowerCase())) found.add(song.getInt("music_idx"));
                }
                return ok().put("search_result", songList(found));
            }
            case "music_error": reports.add(user + "/" + String.join("/", p)); return ok();
            case "get_sc_error": reports.add(user + "/stream/" + String.join("/", p)); return ok();
            case "get_sc_link": {
                JSONObject song = songs.get(num(p, 1));
                if (song == null) return fail("재생할 수 없는 곡입니다.");
                return ok().put("stream_link", "https://media.example/stream/" + song.getInt("music_idx") + "-" + song.getInt("sc_id") + ".mp3");
            }
            case "getNoticeList": return ok().put("notice", new JSONArray(page(notices, num(p, 1), NOTICE_PAGE)));
            case "getAdBanner": {
                JSONObject b = seed.getJSONObject("banner");
                return ok().put("bannerlist", b.getJSONArray("bannerlist")).put("admob", b.getInt("admob")).put("cauly", b.getInt("cauly"));
            }
            case "getAdList": return ok().put("adlist", seed.getJSONArray("ad_list"));
            case "getAdSlide": return ok().put("adslide", seed.getJSONArray("ad_slide"));
            case "getAd_lyricBanner": return ok().put("lyricBanner", seed.getJSONArray("lyric_banner"));
            case "ad_click_log": clicks.add(num(p, 1) + "/" + p.get(2)); return ok();
            case "set_referrer": referrers.add(user + "/" + String.join("/", p)); return ok();
            case "set_lyricdelay":
            case "music_status": {
                if (!seed.getJSONArray("operators").toString().contains(String.valueOf(user))) return fail("권한이 없습니다.");
                JSONObject song = songs.get(num(p, 1));
                if (song == null) return fail("곡이 없습니다.");
                if (function.equals("set_lyricdelay")) song.put("song_delay", num(p, 2));
                else song.put("status", p.get(2));
                return ok();
            }
            case "cauly_onoff": return ok(seed.getJSONObject("ad_settings"));
            case "mv_play_cnt": {
                int music = num(p, 1);
                mvCounts.put(music, mvCounts.containsKey(music) ? mvCounts.get(music) + 1 : 1);
                return ok().put("u_key", user + "-" + music + "-" + mvCounts.get(music));
            }
            case "request_music":
                if (p.get(1).trim().isEmpty()) return fail("요청할 곡을 입력해 주세요.");
                requests.add(p.get(1));
                return ok();
            case "getAdSearch": {
                JSONArray ads = seed.getJSONArray("ad_search");
                return ads.length() == 0 ? fail("광고가 없습니다.") : ok().put("adsearch", ads);
            }
            case "get_notice": return ok(seed.getJSONObject("notice_popup"));
            case "get_option_ad": return ok(seed.getJSONObject("option_ad"));
            default: return fail("지원하지 않는 요청입니다: " + function);
        }
    }

    /** login/phone/device/token/mail/… : a new device gets a user id and a few empty albums. */
    private JSONObject login(List<String> p) throws Exception {
        String device = p.get(1);
        Integer id = users.get(device);
        if (id == null) {
            id = nextUser++;
            users.put(device, id);
            JSONArray names = seed.getJSONArray("new_user_albums");
            for (int i = 0; i < names.length(); i++) {
                Album album = new Album();
                album.idx = nextAlbum++;
                album.title = names.getString(i);
                album.owner = id;
                albums.add(album);
            }
        }
        tokens.put(id, p.get(2));
        return ok().put("id", id);
    }

    private JSONObject addSongs(int user, int albumIdx, List<Integer> ids) throws Exception {
        Album album = own(user, albumIdx);
        if (album == null) return fail("앨범이 없습니다.");
        int added = 0;
        for (int id : ids) {
            if (songs.containsKey(id) && !album.songs.contains(id)) {
                album.songs.add(id);
                added++;
            }
        }
        return added == 0 ? fail("이미 앨범에 있는 곡입니다.") : ok();
    }

    /** The list an add-all names: "top100", "newmusic" or an album number. */
    private List<Integer> source(String name) {
        if (name.equals("top100")) return top100;
        if (name.equals("newmusic")) return newSongs;
        Album album = album(Integer.parseInt(name));
        return album == null ? new ArrayList<Integer>() : album.songs;
    }

    private Album own(int user, int idx) {
        Album album = album(idx);
        return album != null && album.owner == user ? album : null;
    }

    /** Other users' albums with songs, most bookmarked first, matching the a%b%c pattern if given. */
    private List<Album> topAlbums(String pattern) {
        List<Album> out = new ArrayList<>();
        for (Album album : albums) {
            if (!album.songs.isEmpty() && (pattern.isEmpty() || like(album.title.toLowerCase(), pattern.toLowerCase()))) out.add(album);
        }
        out.sort((a, b) -> b.bookmarks() - a.bookmarks());
        return out;
    }

    /** SQL LIKE '%pattern%' where % in the pattern matches any run of characters. */
    static boolean like(String text, String pattern) {
        StringBuilder regex = new StringBuilder(".*");
        for (String part : pattern.split("%", -1)) regex.append(java.util.regex.Pattern.quote(part)).append(".*");
        return text.matches(regex.toString());
    }

    private JSONArray songList(List<Integer> ids) throws Exception {
        JSONArray out = new JSONArray();
        for (int id : ids) {
            JSONObject s = songs.get(id);
            if (s == null) continue;
            out.put(new JSONObject().put("music_idx", id).put("sc_id", s.getInt("sc_id")).put("title", s.getString("title"))
                    .put("artwork_url", s.getString("artwork_url")).put("mv", s.getString("mv"))
                    .put("songid", s.getInt("songid")).put("song_delay", s.getInt("song_delay"))
                    .put("duration", s.getInt("duration")).put("new", newSongs.contains(id) ? 1 : 0));
        }
        return out;
    }

    private JSONArray albumList(List<Album> list, int user, String idxName) throws Exception {
        JSONArray out = new JSONArray();
        for (Album a : list) {
            out.put(new JSONObject().put(idxName, a.idx).put("title", a.title).put("music_cnt", a.songs.size())
                    .put("bookmark_cnt", a.bookmarks()).put("u_id", a.owner)
                    .put("own", a.bookmarkedBy.contains(user) ? String.valueOf(user) : ""));
        }
        return out;
    }

    JSONObject lyrics(int songId) throws Exception {
        for (JSONObject song : songs.values()) {
            if (song.getInt("songid") == songId && songId > 0 && song.has("lyrics")) {
                JSONArray lines = new JSONArray();
                JSONArray seedLines = song.getJSONArray("lyrics");
                for (int i = 0; i < seedLines.length(); i++) {
                    lines.put(new JSONObject().put("time", seedLines.getJSONArray(i).getInt(0)).put("text", seedLines.getJSONArray(i).getString(1)));
                }
                return new JSONObject().put("lylics", lines);
            }
        }
        return fail("가사가 없습니다.");
    }

    String storePage(String packageName) {
        StringBuilder html = new StringBuilder("<html><body><h1>" + packageName + "</h1>");
        String[][] rows = {{"Updated", "2026"}, {"Size", "8M"}, {"Installs", "1,000+"}, {"Current Version", storeVersion}};
        for (String[] row : rows) html.append("<div class=\"hAyfc\"><div class=\"BgcNfc\">").append(row[0])
                .append("</div><div class=\"IQ1z0d\">").append(row[1]).append("</div></div>");
        return html.append("</body></html>").toString();
    }

    String privacyPage() throws Exception {
        return "<html><body><h2>개인정보 처리방침</h2><p>" + seed.getString("privacy_text") + "</p></body></html>";
    }

    private static <T> List<T> page(List<T> list, int from, int size) {
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private static int num(List<String> p, int i) {
        return Integer.parseInt(p.get(i).trim());
    }

    private static List<Integer> list(String id) {
        List<Integer> out = new ArrayList<>();
        out.add(Integer.parseInt(id));
        return out;
    }

    private static JSONObject ok() throws Exception {
        return new JSONObject().put("result_code", 0);
    }

    private static JSONObject ok(JSONObject fields) throws Exception {
        return new JSONObject(fields.toString()).put("result_code", 0);
    }

    private static JSONObject fail(String message) throws Exception {
        return new JSONObject().put("result_code", -1).put("result_msg", message);
    }
}
