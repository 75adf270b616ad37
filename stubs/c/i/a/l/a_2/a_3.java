// Stand-in for the image-picker UI c.i.a (FishBun): the names of the extras it passes.
package c.i.a.l.a_2;

public enum a_3 {
    ALBUM, POSITION
}
