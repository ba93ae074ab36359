// Stand-in for com.google.firebase.database.DatabaseReference (in-memory database replacement): a
// location in the process's tree. Writes apply at once; their Task (real play-services-tasks)
// completes at once, so its listeners run on the main looper after the value events the write
// caused; a CompletionListener is called on the main looper too. Writing null, or an empty
// object, deletes; parents left empty vanish. push() keys are unique and sort in creation order.
package com.google.firebase.database;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Random;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref);
    }

    DatabaseReference(Repo repo, String path) {
        super(repo, path, null, false, null);
    }

    @NonNull
    public DatabaseReference child(@NonNull String pathString) {
        return new DatabaseReference(repo, Path.child(path, pathString));
    }

    @NonNull
    public DatabaseReference push() {
        return new DatabaseReference(repo, Path.child(path, nextPushKey()));
    }

    @Nullable
    public String getKey() {
        return Path.lastKey(path);
    }

    @NonNull
    public Task<Void> setValue(@Nullable Object value) {
        return write(value, null);
    }

    public void setValue(@Nullable Object value, @Nullable CompletionListener listener) {
        write(value, listener);
    }

    @NonNull
    public Task<Void> removeValue() {
        return write(null, null);
    }

    private Task<Void> write(Object value, final CompletionListener listener) {
        Object tree = ValueMapper.toTree(value);
        final DatabaseError error = repo.write(path, tree);
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        if (error == null) {
            source.setResult(null);
        } else {
            source.setException(error.toException());
        }
        if (listener != null) {
            Repo.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(error, DatabaseReference.this);
                }
            });
        }
        return source.getTask();
    }

    // Keys: 8 characters of the time in ms, then 12 random ones, from an alphabet in ASCII order.
    // Within one millisecond the random part counts up, so keys still sort in creation order.
    private static final String KEY_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastTime = Long.MIN_VALUE;

    private static synchronized String nextPushKey() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        if (now == lastTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == KEY_CHARS.length() - 1) {
                lastRandom[i] = 0;
                i--;
            }
            if (i < 0) {
                now++;
            } else {
                lastRandom[i]++;
            }
        } else {
            for (int i = 0; i < lastRandom.length; i++) {
                lastRandom[i] = RANDOM.nextInt(KEY_CHARS.length());
            }
        }
        lastTime = now;
        char[] key = new char[20];
        long t = now;
        for (int i = 7; i >= 0; i--) {
            key[i] = KEY_CHARS.charAt((int) (t % KEY_CHARS.length()));
            t /= KEY_CHARS.length();
        }
        for (int i = 0; i < lastRandom.length; i++) {
            key[8 + i] = KEY_CHARS.charAt(lastRandom[i]);
        }
        return new String(key);
    }
}
