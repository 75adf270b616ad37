// Stand-in for the image-picker UI c.i.a (FishBun, not served in a usable form): the album list adapter's albums.
package c.i.a.k.b;

import android.os.Parcelable;

import java.util.List;

public final class a_2 {
    public List<Parcelable> d;
}
