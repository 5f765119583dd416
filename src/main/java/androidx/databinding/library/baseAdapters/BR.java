package androidx.databinding.library.baseAdapters;

/** Data-binding variable ids, in the form the data-binding compiler writes: the same ids in every BR of the app. */
public class BR {
  public static final int _all = 0;

  public static final int model = 1;

  public static final int vm = 2;
}
