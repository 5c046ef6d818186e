package com.velvatra.android.pop.app.imageviewer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that tells its observers when it is shown, hidden and finished, so work it started
 * (a progress dialog) can follow it.
 */
public class ProgressController extends Activity {

    public interface Observer {
        void onFinish(ProgressController activity);

        void onHide(ProgressController activity);

        void onShow(ProgressController activity);
    }

    /** An observer that does nothing; subclasses take the events they need. */
    public static class ProgressAdapter implements Observer {
        @Override
        public void onFinish(ProgressController activity) {
        }

        @Override
        public void onHide(ProgressController activity) {
        }

        @Override
        public void onShow(ProgressController activity) {
        }
    }

    private final List<Observer> observers = new ArrayList<>();

    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onShow(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onHide(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (Observer observer : new ArrayList<>(observers)) {
            observer.onFinish(this);
        }
    }
}
