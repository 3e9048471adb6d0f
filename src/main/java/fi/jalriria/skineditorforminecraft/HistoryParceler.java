/*
 * Writes a list of undo steps into an Android Parcel and reads it back. The layout is a step
 * count, then for each step a change count followed by x, y and color ints for each pixel change.
 * The read methods consume ints in exactly that order, so the write and read sides must change
 * together. The static helpers work on any Parcel, and the Parcelable wrapper calls them for the
 * whole list.
 */
package fi.jalriria.skineditorforminecraft;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import fi.jalriria.skin3.PixelPoint;

public class HistoryParceler implements Parcelable {

    public static void writeHistoryList(List<UndoStep> entries, Parcel dest) {
        if(entries != null) {
            dest.writeInt(entries.size());
            for(UndoStep entry : entries) {
                writeHistory(entry, dest);
            }
        } else {
            // A null list is written as count 0, so it reads back as an empty list rather than
            // null.
            dest.writeInt(0);
        }
    }

    public static void writeHistory(UndoStep list, Parcel dest) {
        List<PixelChange> changes = list.getPixels();
        // Example: a step with two changes writes 2 and then six ints.
        dest.writeInt(changes.size());
        for(PixelChange pixel : changes) {
            writePixel(pixel, dest);
        }
    }

    public static void writePixel(PixelChange pixel, Parcel dest) {
        dest.writeInt(pixel.getPosition().getX());
        dest.writeInt(pixel.getPosition().getY());
        dest.writeInt(pixel.getColor());
    }

    private List<UndoStep> entries;

    public HistoryParceler(List<UndoStep> entries) {
        this.entries = entries;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeHistoryList(this.entries, dest);
    }

    protected HistoryParceler(Parcel in) {
        this.entries = readHistoryList(in);
    }

    public static final Creator<HistoryParceler> CREATOR = new Creator<HistoryParceler>() {
        @Override
        public HistoryParceler createFromParcel(Parcel source) {
            return new HistoryParceler(source);
        }

        @Override
        public HistoryParceler[] newArray(int size) {
            return new HistoryParceler[size];
        }
    };

    public static List<UndoStep> readHistoryList(Parcel src) {
        int size = src.readInt();
        // A count of 0 yields an empty, non-null list.
        List<UndoStep> list = new ArrayList<UndoStep>();
        for (int i = 0; i < size; i++) {
            list.add(readHistory(src));
        }
        return list;
    }

    public static UndoStep readHistory(Parcel src) {
        int size = src.readInt();
        List<PixelChange> list = new ArrayList<PixelChange>();
        for(int i = 0; i < size; i++) {
            list.add(readPixel(src));
        }
        return new UndoStep(list);
    }

    public static PixelChange readPixel(Parcel src) {
        // Java evaluates arguments left to right, so the three reads take x, y and color in the
        // order writePixel wrote them.
        return new PixelChange(new PixelPoint(src.readInt(), src.readInt()), src.readInt());
    }

    public List<UndoStep> getEntries() {
        return this.entries;
    }
}
