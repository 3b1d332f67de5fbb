/*
 * Describes one payment option (icon, id, display name and type) behind plain getters and setters.
 */
package com.solrifen.media.fiveonehl.bean.response;

public class PaymentsBean {

    /**
     * All four fields start null, and the setters store any value, null included, without checks.
     */
    private String payment_ico;
    private String payment_id;
    private String payment_name;
    private String type;

    public String getPayment_ico() {
        return payment_ico;
    }

    public String getPayment_id() {
        return payment_id;
    }

    public String getPayment_name() {
        return payment_name;
    }

    public String getType() {
        return type;
    }

    public void setPayment_ico(String payment_ico) {
        this.payment_ico = payment_ico;
    }

    public void setPayment_id(String payment_id) {
        this.payment_id = payment_id;
    }

    public void setPayment_name(String payment_name) {
        this.payment_name = payment_name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
