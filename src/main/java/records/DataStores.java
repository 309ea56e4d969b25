/*
 * Wraps the greenDAO tables for recordings, categories and trashed recordings behind three small
 * store classes, each of which fetches its DAO from the application's DaoSession on every call.
 * Recordings and trash entries carry the same duration, size, timestamp and category fields.
 * TrashStore.insert copies a Record into a new Trash row stamped with the current time, and
 * RecordStore.restore copies a Trash back into a new Record. Records refer to categories by name,
 * and a blank name resolves to the shared UNCATEGORIZED category, which delete and update leave
 * alone.
 */
package records;

import com.mivelor.voicerecorder.RecorderApp;
import com.mivelor.voicerecorder.data.model.Category;
import com.mivelor.voicerecorder.data.model.CategoryDao;
import com.mivelor.voicerecorder.data.model.Record;
import com.mivelor.voicerecorder.data.model.RecordDao;
import com.mivelor.voicerecorder.data.model.Trash;
import com.mivelor.voicerecorder.data.model.TrashDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.File;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.greenrobot.greendao.Property;

import prefs.AppPrefs;

public final class DataStores {

    public final RecordStore recordStore = new RecordStore();

    public final CategoryStore categoryStore = new CategoryStore();

    public final TrashStore trashStore = new TrashStore();

    public final CategoryStore getCategoryStore() {
        return this.categoryStore;
    }

    public final RecordStore getRecordStore() {
        return this.recordStore;
    }

    public final TrashStore getTrashStore() {
        return this.trashStore;
    }

    public static final class CategoryStore {

        /**
         * Default-argument bridge: bit 1 of the mask means the keyword was omitted, so it becomes
         * null and every category is listed.
         */
        public static List listByNameDefault(CategoryStore categoryStore, String keyword, int mask, Object marker) {
            if ((mask & 1) != 0) {
                keyword = null;
            }
            return categoryStore.listByName(keyword);
        }

        public final CategoryDao getCategoryDao() {
            // Looked up on each call rather than cached, so every query goes through the
            // DaoSession the application holds at that moment.
            CategoryDao categoryDao = RecorderApp.Companion.getInstance().getDaoSession().getCategoryDao();
            Intrinsics.checkNotNull(categoryDao);
            return categoryDao;
        }

        public final QueryBuilder queryBuilder() {
            return getCategoryDao().queryBuilder();
        }

        public final Category findByName(String name) {
            // A null name yields null and a blank one such as "  " yields UNCATEGORIZED without a
            // query; otherwise the result is the first exact name match, or null if none exists.
            if (name == null) {
                return null;
            }
            if (StringsKt.isBlank(name)) {
                return Category.UNCATEGORIZED;
            }

            List list = queryBuilder().where(CategoryDao.Properties.Name.eq(name)).list();
            Intrinsics.checkNotNullExpressionValue(list, "list(...)");
            return (Category) CollectionsKt.getOrNull(list, 0);
        }

        public final Category findOrInsert(String name) {
            Intrinsics.checkNotNullParameter(name, "name");
            if (StringsKt.isBlank(name)) {
                Category category = Category.UNCATEGORIZED;
                Intrinsics.checkNotNullExpressionValue(category, "UNCATEGORIZED");
                return category;
            }
            Category category2 = findByName(name);
            if (category2 != null) {
                return category2;
            }
            // No row with this name exists yet, so a new one is inserted and given the row id
            // returned by the insert.
            Category category3 = new Category();
            category3.setName(name);
            category3.setId(Long.valueOf(getCategoryDao().insert(category3)));
            return category3;
        }

        public final List listByName(String keyword) {
            QueryBuilder queryBuilder = queryBuilder();
            // A null or empty keyword leaves the query unfiltered; otherwise the name must contain
            // it, so "work" becomes the pattern %work%. A keyword made of spaces is not treated as
            // empty.
            if (keyword != null && keyword.length() != 0) {
                StringBuilder sb = new StringBuilder();
                sb.append('%');
                sb.append(keyword);
                sb.append('%');
                queryBuilder.where(CategoryDao.Properties.Name.like(sb.toString()));
            }
            List list = queryBuilder.list();
            Intrinsics.checkNotNullExpressionValue(list, "list(...)");
            return list;
        }

        public final void delete(Category category) {
            Intrinsics.checkNotNullParameter(category, "category");
            // UNCATEGORIZED is the fallback for blank names and for records created without a
            // category, so it is never deleted here.
            if (Intrinsics.areEqual(category, Category.UNCATEGORIZED)) {
                return;
            }
            getCategoryDao().delete(category);
        }

        public final void update(Category category) {
            Intrinsics.checkNotNullParameter(category, "category");
            // Same guard as delete: UNCATEGORIZED is never written back.
            if (Intrinsics.areEqual(category, Category.UNCATEGORIZED)) {
                return;
            }
            getCategoryDao().update(category);
        }
    }

    public static final class RecordStore {

        /**
         * Default-argument bridge: bit 32 marks the sixth argument, category, as omitted, and
         * createRecord then files the record under UNCATEGORIZED's name.
         */
        public static Record createRecordDefault(RecordStore recordStore, String name, String path, long duration, long size, long timestamp, String category, int mask, Object marker) {
            if ((mask & 32) != 0) {
                category = null;
            }
            return recordStore.createRecord(name, path, duration, size, timestamp, category);
        }

        public final RecordDao getRecordDao() {
            RecordDao recordDao = RecorderApp.Companion.getInstance().getDaoSession().getRecordDao();
            Intrinsics.checkNotNull(recordDao);
            return recordDao;
        }

        public final QueryBuilder queryBuilder() {
            return getRecordDao().queryBuilder();
        }

        public final void deleteById(long id) {
            getRecordDao().deleteByKey(Long.valueOf(id));
        }

        public final Record findById(long id) {
            return (Record) getRecordDao().load(Long.valueOf(id));
        }

        public final Record findByPath(String path) {
            Intrinsics.checkNotNullParameter(path, "path");

            try {
                // An empty result makes get(0) throw, which is caught like any other query failure
                // and reported as null; when several rows share a path, the first is returned.
                return (Record) queryBuilder().where(RecordDao.Properties.Path.eq(path)).list().get(0);
            } catch (Exception e) {
                return null;
            }
        }

        public final Record createRecord(String name, String path, long duration, long size, long timestamp, String category) {
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(path, "path");
            Record record = new Record();
            record.setName(name);
            record.setPath(path);
            record.setDuration(duration);
            record.setSize(size);
            record.setTimestamp(timestamp);
            // Records store the category by name, so a missing category becomes the UNCATEGORIZED
            // category's name.
            if (category == null) {
                category = Category.UNCATEGORIZED.getName();
            }
            record.setCategory(category);
            // The insert returns the new row id, which is set back on the object so later updates
            // and deletes address that row.
            record.setId(Long.valueOf(getRecordDao().insert(record)));
            return record;
        }

        /**
         * Rebuilds a Record from a trash entry, taking name and path from the given file rather
         * than from the trash row, so a file restored to a new location is recorded at that
         * location.
         */
        public final Record restore(Trash trash, File file) {
            Intrinsics.checkNotNullParameter(trash, "trash");
            Intrinsics.checkNotNullParameter(file, "file");
            Record record = new Record();
            record.setDuration(trash.getDuration());
            record.setSize(trash.getSize());
            record.setTimestamp(trash.getTimestamp());
            record.setCategory(trash.getCategory());
            record.setName(file.getName());
            record.setPath(file.getAbsolutePath());
            record.setId(Long.valueOf(getRecordDao().insert(record)));
            return record;
        }

        public final void setCategory(Record record, String category) {
            Intrinsics.checkNotNullParameter(record, "record");
            Intrinsics.checkNotNullParameter(category, "category");
            record.setCategory(category);
            // Writes the whole entity back, so any other changes already made on record are saved
            // too.
            getRecordDao().update(record);
        }

        public final List<Record> listAll() {
            AppPrefs appPrefs = AppPrefs.instance;
            // An empty keyword and a null category mean no filter; the sort field and direction
            // come from the saved preferences.
            return list(null, "", appPrefs.getRecordListSort(), appPrefs.getRecordListOrder());
        }

        public final List<Record> listByCategory(String category) {
            AppPrefs appPrefs = AppPrefs.instance;
            return list(category, "", appPrefs.getRecordListSort(), appPrefs.getRecordListOrder());
        }

        public final List<Record> list(String category, String keyword, SortType sort, SortOrder order) {
            Property sortProperty;
            Intrinsics.checkNotNullParameter(keyword, "keyword");
            Intrinsics.checkNotNullParameter(sort, "sort");
            Intrinsics.checkNotNullParameter(order, "order");
            // Picks the ordering column; any value other than these three throws
            // NoWhenBranchMatchedException.
            switch (sort) {
                case FILENAME:
                    sortProperty = RecordDao.Properties.Name;
                    break;
                case DATETIME:
                    sortProperty = RecordDao.Properties.Timestamp;
                    break;
                case DURATION:
                    sortProperty = RecordDao.Properties.Duration;
                    break;
                default:
                    throw new NoWhenBranchMatchedException();
            }

            QueryBuilder queryBuilder = queryBuilder();
            // Both filters are combined with AND, so category "Work" with keyword "memo" gives
            // Category = 'Work' AND Name LIKE '%memo%'. A null category or an empty keyword drops
            // that filter, and with neither every record is returned.
            if (category != null && !Intrinsics.areEqual(keyword, "")) {
                queryBuilder.where(RecordDao.Properties.Category.eq(category), RecordDao.Properties.Name.like('%' + keyword + '%'));
            } else if (category != null) {
                queryBuilder.where(RecordDao.Properties.Category.eq(category));
            } else if (!Intrinsics.areEqual(keyword, "")) {
                queryBuilder.where(RecordDao.Properties.Name.like('%' + keyword + '%'));
            }

            // Applies the direction to the chosen column, so DURATION with DESC lists the longest
            // recording first; any other order throws.
            switch (order) {
                case ASC:
                    List list = queryBuilder.orderAsc(sortProperty).list();
                    Intrinsics.checkNotNullExpressionValue(list, "list(...)");
                    return list;
                case DESC:
                    List list2 = queryBuilder.orderDesc(sortProperty).list();
                    Intrinsics.checkNotNullExpressionValue(list2, "list(...)");
                    return list2;
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }

        public final void update(Record record) {
            Intrinsics.checkNotNullParameter(record, "record");
            getRecordDao().update(record);
        }
    }

    public static final class TrashStore {

        public final TrashDao getTrashDao() {
            TrashDao trashDao = RecorderApp.Companion.getInstance().getDaoSession().getTrashDao();
            Intrinsics.checkNotNull(trashDao);
            return trashDao;
        }

        public final QueryBuilder queryBuilder() {
            return getTrashDao().queryBuilder();
        }

        public final void delete(Trash trash) {
            Intrinsics.checkNotNullParameter(trash, "trash");
            getTrashDao().deleteByKey(trash.getId());
        }

        public final Trash findById(long id) {
            return (Trash) getTrashDao().load(Long.valueOf(id));
        }

        public final List<Trash> listAll() {
            // Sorted by trash time in descending order, so the most recently trashed entry comes
            // first.
            List list = queryBuilder().orderDesc(TrashDao.Properties.TrashTime).list();
            Intrinsics.checkNotNullExpressionValue(list, "list(...)");
            return list;
        }

        public final void insert(Record record, File file) {
            Intrinsics.checkNotNullParameter(record, "record");
            Intrinsics.checkNotNullParameter(file, "file");
            Trash trash = new Trash();
            trash.setDuration(record.getDuration());
            trash.setSize(record.getSize());
            trash.setTimestamp(record.getTimestamp());
            trash.setCategory(record.getCategory());
            // Name and path come from file, and they can differ from the record's own name and
            // path.
            trash.setName(file.getName());
            trash.setPath(file.getAbsolutePath());
            // Trash time is the wall-clock time in milliseconds when this entry is created;
            // listAll sorts by it.
            trash.setTrashTime(System.currentTimeMillis());
            getTrashDao().insert(trash);
        }
    }
}
