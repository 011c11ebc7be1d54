package app.auth.rpc;

/**
 * Signs in with a ticket: a code the backend sent to an email address.
 */
public final class TicketRequest {
    private final String ticket;

    public TicketRequest(String ticket) {
        this.ticket = ticket;
    }

    public String getTicket() {
        return ticket;
    }
}
