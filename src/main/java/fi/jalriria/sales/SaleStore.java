/*
 * Holds sales in an id-keyed map, seeded from the "SALES" preference at construction and written
 * back by save. addSales merges entries, a newer one replacing the same id, and tells every
 * listener onSalesChanged; notifyListeners sends onSalesExpired instead. Lookups either take the
 * first active sale or pick a best one through findBestSale.
 */
package fi.jalriria.sales;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleStore {
    private List<SaleListener> listeners = new ArrayList();
    private Map<String, Sale> sales = new HashMap();
    private final Gson gson;

    public static abstract interface SaleFilter {
        public abstract boolean accept(String str, Sale sale);
    }

    public static abstract interface SaleListener {
        public abstract void onSalesChanged();

        public abstract void onSalesExpired();
    }

    public SaleStore(SharedPreferences prefs) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        this.gson = gsonBuilder.create();
        // An absent preference yields "{}", giving an empty map.
        this.sales.putAll((Map) this.gson.fromJson(prefs.getString("SALES", "{}"), new TypeToken<Map<String, Sale>>() {
        }.getType()));
    }

    public void notifyListeners() {
        for (SaleListener listener : this.listeners) {
            listener.onSalesExpired();
        }
    }

    public void removeListener(SaleListener listener) {
        this.listeners.remove(listener);
    }

    public static SaleStore create(Context context) {
        return new SaleStore(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public void addSales(Map<String, Sale> sales) {
        // putAll never removes sales, so expired ones stay in the map. Lookups skip them because
        // they are neither active nor ending after the given date.
        this.sales.putAll(sales);
        for (SaleListener listener : this.listeners) {
            listener.onSalesChanged();
        }
    }

    /**
     * Without a filter this may return an upcoming sale, not only one active at the given date.
     */
    public Map.Entry<String, Sale> findSaleAt(Date today) {
        return findBestSale(today, null);
    }

    public void addListener(SaleListener listener) {
        this.listeners.add(listener);
    }

    public Map.Entry<String, Sale> findActiveSale(Date today) {
        for (Map.Entry<String, Sale> entry : this.sales.entrySet()) {
            if (((Sale) entry.getValue()).isActive(today)) {
                return entry;
            }
        }
        return null;
    }

    public void save(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("SALES", this.gson.toJson(this.sales)).apply();
    }

    // Prefers the active sale with the highest percent; without one, the upcoming sale starting closest to the date.
    public Map.Entry<String, Sale> findBestSale(Date today, SaleFilter filter) {
        Map.Entry<String, Sale> selectedSale = null;
        for (Map.Entry<String, Sale> entry : this.sales.entrySet()) {
            Sale sale = (Sale) entry.getValue();
            // An active sale replaces any upcoming pick or a lower-percent active one. A sale that
            // has not yet ended replaces only an upcoming pick whose start is farther from today.
            // With A active at 20% and B at 30%, B wins; with none active, a sale starting in 2
            // hours beats one starting in 5. Ties keep the earlier entry in HashMap order.
            if (!(filter != null && !filter.accept((String) entry.getKey(), sale)) && ((sale.isActive(today) && (selectedSale == null || !((Sale) selectedSale.getValue()).isActive(today) || sale.getSalePercent() > ((Sale) selectedSale.getValue()).getSalePercent())) || (sale.getEndTime().after(today) && (selectedSale == null || (!((Sale) selectedSale.getValue()).isActive(today) && Math.abs(sale.getStartTime().getTime() - today.getTime()) < Math.abs(((Sale) selectedSale.getValue()).getStartTime().getTime() - today.getTime())))))) {
                selectedSale = entry;
            }
        }
        return selectedSale;
    }

    public Sale getSale(String saleId) {
        return (Sale) this.sales.get(saleId);
    }
}
