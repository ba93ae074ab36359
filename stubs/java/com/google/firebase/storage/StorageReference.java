// Stand-in for com.google.firebase.storage.StorageReference (Firebase Storage replacement): a path
// under the bucket. putFile copies the file or content Uri's bytes under the app's files dir at
// once (the UploadTask completes then, its listeners run on the main looper); getDownloadUrl
// answers the stored file's file:// Uri, or fails with ERROR_OBJECT_NOT_FOUND.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    @NonNull
    public StorageReference child(@NonNull String pathString) {
        StringBuilder sb = new StringBuilder(path);
        for (String part : pathString.split("/")) {
            if (!part.isEmpty()) {
                if (part.equals("..") || part.equals(".")) {
                    throw new IllegalArgumentException("Invalid storage path: " + pathString);
                }
                sb.append(sb.length() > 0 ? "/" : "").append(part);
            }
        }
        return new StorageReference(storage, sb.toString());
    }

    @NonNull
    public UploadTask putFile(@NonNull Uri uri) {
        TaskCompletionSource<UploadTask.TaskSnapshot> source = new TaskCompletionSource<>();
        File target = file();
        File part = new File(target.getPath() + ".part");
        try {
            target.getParentFile().mkdirs();
            try (InputStream in = open(uri); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            if (!part.renameTo(target)) {
                throw new IOException("cannot store " + target);
            }
            source.setResult(new UploadTask.TaskSnapshot());
        } catch (IOException | RuntimeException e) {
            part.delete();
            source.setException(new StorageException(StorageException.ERROR_UNKNOWN,
                    "An unknown error occurred, please check the HTTP result code and inner exception for server response.", e));
        }
        return new UploadTask(source.getTask());
    }

    @NonNull
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File f = file();
        if (f.isFile()) {
            source.setResult(Uri.fromFile(f));
        } else {
            source.setException(new StorageException(StorageException.ERROR_OBJECT_NOT_FOUND,
                    "Object does not exist at location.", null));
        }
        return source.getTask();
    }

    private File file() {
        if (path.isEmpty()) {
            throw new IllegalArgumentException("The root reference holds no file");
        }
        return new File(storage.root(), path);
    }

    private static InputStream open(Uri uri) throws IOException {
        if (uri.getScheme() == null || "file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        Context context = FirebaseApp.getInstance().getApplicationContext();
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
