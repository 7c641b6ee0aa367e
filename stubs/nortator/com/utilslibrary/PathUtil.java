// Stand-in for utilslibrary's PathUtil: the database file name of one user's store.
package nortator.com.utilslibrary;

public class PathUtil {
    public static String generateRealmFileName(String userId) {
        return "user_" + userId + ".realm";
    }
}
