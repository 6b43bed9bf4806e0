/**
 * Stand-in for the SMS billing service, which cannot be had here. It sends nothing and always
 * answers unpaid: GameCanvas.sendSuccess stays false, so the message dialog shows its failure
 * text. Only a test may set GameCanvas.sendSuccess to true to take the paid branch.
 */
public final class SmsSender {

    public static void send(String orderCode, String number) {
        GameCanvas.sendSuccess = false;
    }
}
