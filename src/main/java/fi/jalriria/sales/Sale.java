/*
 * Value object for one discount campaign: a display name, a percent and a start/end window. It is
 * built either by the four-argument constructor or by Gson from the sale maps that SaleStore and
 * SaleManager parse.
 */
package fi.jalriria.sales;

import java.util.Date;
import java.util.Locale;

public class Sale {
    public static final String VARIATION_POSTFIX_FORMAT = "_%d_off";
    private Date endTime;
    private String saleName;
    private int salePercent;
    private Date startTime;

    public Sale() {
    }

    public Date getEndTime() {
        return this.endTime;
    }

    public String getSaleName() {
        return this.saleName;
    }

    public int getSalePercent() {
        return this.salePercent;
    }

    public Date getStartTime() {
        return this.startTime;
    }

    /**
     * A salePercent of 30 gives "_30_off". SaleManager passes this to the billing service as the
     * variation postfix.
     */
    public String getVariationPostfix() {
        return String.format(Locale.getDefault(), VARIATION_POSTFIX_FORMAT, Integer.valueOf(this.salePercent));
    }

    /**
     * Both bounds are exclusive, so a sale is inactive at exactly its start or end instant. Both
     * dates must be set.
     */
    public boolean isActive(Date now) {
        if (this.startTime.before(now) && this.endTime.after(now)) {
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "Sale{saleName='" + this.saleName + '\'' + ", salePercent=" + this.salePercent + ", startTime=" + this.startTime + ", endTime=" + this.endTime + '}';
    }

    public Sale(String saleName, int salePercent, Date startTime, Date endTime) {
        this.saleName = saleName;
        this.salePercent = salePercent;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
