package stubserver;

/**
 * Test code only: stands for the billing service after a real payment, which the stub server does not rebuild
 * (it answers every order unpaid). Tests mark an order paid here to follow what the app does with a paid order.
 */
public class Billing {

    /** Marks the order paid; false when there is no such order. */
    public static boolean markPaid(String orderSeq) {
        synchronized (AccountApi.LOCK) {
            AccountApi.Order o = AccountApi.ORDERS.get(orderSeq);
            if (o == null) return false;
            if (!o.paid) {
                o.paid = true;
                o.payTime = Store.now();
                o.expiredTime = AccountApi.plusDays(o.days);
                if (o.kind.equals("card")) AccountApi.issueCards(o);
            }
            AccountApi.syncUsers();
            return true;
        }
    }
}
