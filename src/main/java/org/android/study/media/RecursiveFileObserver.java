/*
 * Watches a directory tree by giving each non-hidden directory its own observer and funnelling all
 * their events into one onEvent. startWatching first drops the existing per-directory observers,
 * then walks the tree with a stack and registers one observer per directory. Each child observer
 * turns the name it receives into an absolute path before calling the outer onEvent. That method
 * starts watching a newly created directory and passes each creation to the listener. The observer
 * list is shared between the walk and the event callbacks, so every access to it holds its lock.
 */
package org.android.study.media;

import android.os.FileObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Watches a directory and all its subdirectories, hidden ones excepted. Directories created
 * while watching are watched too. Events arrive on the observer thread.
 */
public class RecursiveFileObserver extends FileObserver {
    public interface OnFileCreatedListener {
        void onFileCreate(File file);
    }

    private final String path;
    private final int mask;
    private final List<SingleFileObserver> observers = new ArrayList<SingleFileObserver>();
    private OnFileCreatedListener fileCreatedListener;

    public RecursiveFileObserver(String path, int mask) {
        super(path, mask);
        this.path = path;
        this.mask = mask;
    }

    public void setFileCreatedListener(OnFileCreatedListener fileCreatedListener) {
        this.fileCreatedListener = fileCreatedListener;
    }

    @Override
    public void startWatching() {
        // Stopping first means a repeated start leaves no duplicate observers on the same
        // directories.
        stopWatching();
        Stack<File> stack = new Stack<File>();
        stack.push(new File(path));
        while (!stack.isEmpty()) {
            File dir = stack.pop();
            watch(dir);
            // listFiles gives null for an unreadable path or a non-directory; the directory is
            // then still watched but not descended into.
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The hidden-name test applies only to this walk; onEvent watches any created
                    // directory, hidden or not.
                    if (child.isDirectory() && !child.getName().startsWith(".")) {
                        stack.push(child);
                    }
                }
            }
        }
    }

    @Override
    public void stopWatching() {
        synchronized (observers) {
            for (SingleFileObserver observer : observers) {
                observer.stopWatching();
            }
            observers.clear();
        }
    }

    private void watch(File dir) {
        SingleFileObserver observer = new SingleFileObserver(dir);
        synchronized (observers) {
            observers.add(observer);
        }
        observer.startWatching();
    }

    /**
     * @param path absolute path of the file the event is about
     */
    @Override
    public void onEvent(int event, String path) {
        // Only events carrying the CREATE bit act, and a null path, passed when the event has no
        // name, is ignored.
        if ((event & CREATE) != 0 && path != null) {
            File file = new File(path);
            if (file.isDirectory()) {
                // A directory created inside the tree is watched at its own level only;
                // directories already inside it are not walked.
                watch(file);
            }
            if (fileCreatedListener != null) {
                fileCreatedListener.onFileCreate(file);
            }
        }
    }

    private class SingleFileObserver extends FileObserver {
        private final File dir;

        SingleFileObserver(File dir) {
            // Every level uses the outer mask, so all directories listen for the same events.
            super(dir.getAbsolutePath(), mask);
            this.dir = dir;
        }

        @Override
        public void onEvent(int event, String name) {
            // FileObserver gives names relative to the watched directory, so they are resolved
            // against dir to reach the outer handler as absolute paths.
            RecursiveFileObserver.this.onEvent(event, name == null ? null : new File(dir, name).getAbsolutePath());
        }
    }
}
