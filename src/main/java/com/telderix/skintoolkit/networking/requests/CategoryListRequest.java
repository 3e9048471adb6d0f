package com.telderix.skintoolkit.networking.requests;

import android.content.Context;
import android.database.Cursor;

import com.telderix.skintoolkit.database.categories.CategoryDatabase;
import com.telderix.skintoolkit.skins.SkinCategory;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * Gives the list of skin categories there are.
 */
public class CategoryListRequest extends Observable<List<SkinCategory>> {

    public CategoryListRequest(final Context context) {
        super(new OnSubscribe<List<SkinCategory>>() {
            @Override
            public void call(Subscriber<? super List<SkinCategory>> subscriber) {
                List<SkinCategory> categories = new ArrayList<>();
                Cursor cursor = new CategoryDatabase(context).queryAll();
                try {
                    while (cursor.moveToNext()) {
                        categories.add(CategoryDatabase.fromCursor(cursor));
                    }
                } finally {
                    cursor.close();
                }
                subscriber.onNext(categories);
                subscriber.onCompleted();
            }
        });
    }
}
