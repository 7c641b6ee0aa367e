/*
 * Shared constants for the note service: the host, the DID sent with every request, URL path
 * segments, form parameter keys, paging sizes and fixed web page addresses. Classes implementing
 * the interface use the names unqualified, and generateHttpURL joins the path segments in the
 * order it receives them.
 */
package com.nortator.okmemo.net;

/**
 * 网络请求通用
 *
 *
 */
public interface NetConstants {
    /**
     * Used as the fallback authority, joined with SCHEME_HTTP, when the funpin.server property is
     * not set.
     */
    String AUTHORITY = "api.memo-service.example/";
    String DID =  "ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
    String PATH_BASE = "v2";
    String PATH_AUTH = "auth";
    String PATH_AUTH_OPEN = "open";
    String PATH_AUTH_TOKEN = "token";
    String PATH_AUTH_OWNER = "owner";
    String PATH_USER = "user";
    String PATH_USER_REGISTER = "register";
    String PATH_USER_ACCOUNT = "account";
    String PATH_USER_PASSWORD = "password";
    String PATH_USER_INFO = "info";
    String PATH_NOTE = "note";

    /**
     * Segment for the full pull; NoteNetHelper.pullNotes requests v2/note/pull with a deadline
     * parameter.
     */
    String PATH_NOTE_PULL = "pull";

    String PATH_NOTE_MORE = "more";
    String OFFSET = "offset";
    String DEADLINE = "deadline";
    /**
     * Form key pullMoreNotes uses for the page size; searchNotes sends its row count under
     * PARAM_ROWS instead.
     */
    String ROWS = "ROWS";
    /**
     * Page size that pullMoreNotes sends with every request.
     */
    int PULL_MORE_30 = 30;
    int PULL_MORE_200 = 200;

    String PATH_NOTE_INFO = "info";
    String PATH_NOTE_SEARCH = "search";
    String PATH_NOTE_UPDATE = "update";
    String PATH_NOTE_INSERT = "insert";

    String PARAM_KEYWORDS = "keywords";
    String PARAM_OFFSET = "offset";
    String PARAM_ROWS = "rows";
    String PARAM_DID = "did";
    String PARAM_TOKEN = "token";
    String PARAM_APPID = "appid";
    String PARAM_OPENID = "openid";
    String PARAM_NICKNAME = "nickname";
    String PARAM_GNID = "gnid";
    String PARAM_NOTELIST = "notelist";

    /*
     *分享的链接地址
     */
    String Share_Link = "http://api.memo-service.example/paper/";

    String LIST = "list";

    /*
     * 重置密码地址
     */
    String WEBPAGE_USERS_FORGETPASS          = "https://api.memo-help.example/v2/users/forgetpass";
    /**
     * Carries the same DID value as a query parameter here, not as a form part.
     */
    String WEBPAGE_USERS_BINDEMAILE          =  "https://api.memo-service.example/website.php?c=binding&a=email&did=ZUVnQ251a2w4MXkzd3RCcE1VZm1TVjVNWTZiWnRZRUFPUDMreTBaZ2VqUVpWVzhTTVAra0kxcXlHV3NqbjJuZ2N4T25mVEQ0bEZJNjFYVVFZeFJBSDNFYVJBVm5iTWZkY3kraUdub2dySUJteXFOODdmYStsMG9qb3FmUmNyM3cycjZwOHFBSHErQ2E";
    String WEBPAGE_POLICY                    = "http://memo-service.example/policy/";
    String WEBPAGE_HELP                      = "http://memo-service.example/help";
    String WEBPAGE_LIKE                      = "http://memo-help.example/help/like.html";
    String WEBPAGE_EXTENSIONAD               = "http://memo-help.example/help/extensionad.html";
}
