/*
 * Watches a directory tree by placing one DirectoryObserver on the root and on each subdirectory
 * found when watching starts. Child observers pass each event to onEvent with the full path; on
 * CLOSE_WRITE, onEvent posts a call to the main thread that stops the session's fileObserver.
 * startWatching and stopWatching switch on subObservers, which is null while stopped.
 */
package com.cydator.recorder;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class RecursiveFileObserver extends FileObserver {
    public class DirectoryObserver extends FileObserver {

        public final String path;

        public DirectoryObserver(String path, int mask) {
            super(path, mask);
            this.path = path;
        }

        @Override
        public void onEvent(int event, String path) {
            // Ensure full file path
            String fullPath = this.path + "/" + path;
            RecursiveFileObserver.this.onEvent(event, fullPath);
        }
    }

    public final String rootPath;
    public final int eventMask;
    public List<DirectoryObserver> subObservers;

    public final RecordSessionListener callback;

    public RecursiveFileObserver(String rootPath, RecordSessionListener callback) {
        // startWatching is overridden without calling super, so this registration on rootPath
        // never starts; events arrive only through the DirectoryObserver instances, one of which
        // covers the root.
        super(rootPath, FileObserver.ALL_EVENTS);

        this.rootPath = rootPath;
        this.eventMask = FileObserver.ALL_EVENTS;
        this.callback = callback;
    }

    @Override
    public void onEvent(int event, String path) {

        //录制文件写入完成
        if (event == FileObserver.CLOSE_WRITE) {
            // The stop runs on the main looper, not on the event thread; callback must be a
            // RecordSession, or the cast throws.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((RecordSession) callback).fileObserver.stopWatching();
                }
            });
        }
    }

    @Override
    public void startWatching() {
        // When already watching, it returns early, so a second call adds no duplicate observers.
        if (subObservers != null) {
            return;
        }

        subObservers = new ArrayList<>();

        // Depth-first walk with an explicit stack: each popped path gets an observer before its
        // subdirectories are pushed, so the last-listed child is visited first.
        Stack<String> stack = new Stack<>();
        stack.push(rootPath);

        while (!stack.isEmpty()) {
            String path = stack.pop();
            subObservers.add(new DirectoryObserver(path, eventMask));
            File[] allFiles = new File(path).listFiles();
            // listFiles returns null for an unreadable or non-directory path; that path still
            // keeps the observer it was given.
            if (allFiles == null) {
                continue;
            }
            for (File file : allFiles) {
                if (!file.isDirectory()) {
                    continue;
                }
                if (file.getName().equals(".") || file.getName().equals("..")) {
                    continue;
                }
                stack.push(file.getPath());
            }
        }

        // Observers start only after the walk ends, so directories created later are not watched.
        for (DirectoryObserver observer : subObservers) {
            observer.startWatching();
        }
    }

    @Override
    public void stopWatching() {
        // When not watching there is nothing to stop, so repeated calls do nothing.
        if (subObservers == null) {
            return;
        }

        for (DirectoryObserver observer : subObservers) {
            observer.stopWatching();
        }
        subObservers.clear();
        // Setting the list to null lets the next startWatching rebuild the tree.
        subObservers = null;
    }

}
