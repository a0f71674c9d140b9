// In-memory state of the replacement backend (stubserver.BackendServer): users, tokens, SMS codes,
// orders and red packets.
package stubserver;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** In-memory state of the replacement backend; guarded by synchronizing on the instance. */
class ServerState {

    static class User {
        long userId;
        String openId;
        String mobile;
        int state;
        String pid = "";
        boolean hasAuth;
        int coins;
        int earnedToday;
        int earnedTotal;
        LocalDate earnedDay;
        LocalDate created = LocalDate.now();
        final Set<LocalDate> signedDays = new HashSet<LocalDate>();
    }

    static class Order {
        String orderId;
        String orderType;
        long userId;
        String request;
    }

    final Map<String, String> smsCodes = new HashMap<String, String>();
    final Map<String, User> usersByMobile = new HashMap<String, User>();
    final Map<String, User> tokens = new HashMap<String, User>();
    final Set<String> usedWechatCodes = new HashSet<String>();
    final Map<String, Order> orders = new LinkedHashMap<String, Order>();
    final Map<String, BigDecimal> receivedRed = new HashMap<String, BigDecimal>();
    long lastUserId;
    int orderSeq;

    User newUser() {
        User user = new User();
        user.userId = ++lastUserId;
        return user;
    }
}
