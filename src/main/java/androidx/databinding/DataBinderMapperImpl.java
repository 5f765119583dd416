package androidx.databinding;

/** The app's root data-binding mapper, in the form the data-binding compiler writes: DataBindingUtil loads it. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.ahafriends.toki.DataBinderMapperImpl());
  }
}
