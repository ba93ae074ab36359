// Stand-in for com.google.firebase.database.DataSnapshot (in-memory database replacement): the
// data at a location at one moment. Children come in Firebase's key order, or for an
// orderByChild query by that child's value, then key. getValue(Class) maps like Firebase (see
// ValueMapper) and throws DatabaseException when the data does not fit the type.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String path;
    private final Object value;
    private final String orderBy;

    DataSnapshot(Query query, Object value) {
        this(query.path, value, query.orderBy);
    }

    private DataSnapshot(String path, Object value, String orderBy) {
        this.path = path;
        this.value = value;
        this.orderBy = orderBy;
    }

    @Nullable
    public String getKey() {
        return Path.lastKey(path);
    }

    public boolean exists() {
        return value != null;
    }

    @Nullable
    public Object getValue() {
        return ValueMapper.toPlain(value);
    }

    @Nullable
    public <T> T getValue(@NonNull Class<T> valueType) {
        return ValueMapper.convert(value, valueType);
    }

    @NonNull
    public DataSnapshot child(@NonNull String childPath) {
        String childFull = Path.child(path, childPath);
        String relative = path.isEmpty() ? childFull : childFull.substring(path.length() + 1);
        return new DataSnapshot(childFull, Repo.at(value, Path.segments(relative)), null);
    }

    public boolean hasChild(@NonNull String childPath) {
        return child(childPath).exists();
    }

    public boolean hasChildren() {
        return value instanceof Map && !((Map<?, ?>) value).isEmpty();
    }

    @NonNull
    public Iterable<DataSnapshot> getChildren() {
        // Only a Map gives children in this stub, so a List value yields none, whereas Firebase
        // gives a list's elements as children keyed "0", "1" and so on.
        if (!(value instanceof Map)) {
            return Collections.emptyList();
        }
        List<Map.Entry<?, ?>> entries = new ArrayList<>(((Map<?, ?>) value).entrySet());
        if (orderBy != null) {
            final List<String> orderPath = Path.segments(orderBy);
            Collections.sort(entries, new Comparator<Map.Entry<?, ?>>() {
                @Override
                public int compare(Map.Entry<?, ?> a, Map.Entry<?, ?> b) {
                    int c = ValueMapper.compareValues(Repo.at(a.getValue(), orderPath), Repo.at(b.getValue(), orderPath));
                    return c != 0 ? c : ValueMapper.KEY_ORDER.compare((String) a.getKey(), (String) b.getKey());
                }
            });
        }
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<?, ?> e : entries) {
            String key = (String) e.getKey();
            out.add(new DataSnapshot(path.isEmpty() ? key : path + "/" + key, e.getValue(), null));
        }
        return out;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
