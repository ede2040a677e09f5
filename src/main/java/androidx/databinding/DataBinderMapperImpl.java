package androidx.databinding;

/**
 * The root mapper that the data-binding compiler generates in a normal build: DataBindingUtil
 * creates it and it hands each layout on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.galridex.learn.reader.DataBinderMapperImpl());
    }
}
