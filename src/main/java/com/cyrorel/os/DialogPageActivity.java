/*
 * Hosts one DialogPage at a time. onCreate instantiates the page class named in the launching
 * intent, gives it the optional argument bundle and shows its view, and every lifecycle and result
 * callback is then passed on to that page. Navigation finishes this activity and starts a new one
 * of the class registered in MyEngine, carrying the next page's class name and arguments. A static
 * stack shared by all instances lets backward reopen earlier pages, and the overridden finish
 * empties it.
 */
package com.cyrorel.os;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Stack;

public class DialogPageActivity extends Activity implements IPageManager {

    /**
     * Static so the history survives from one activity instance to the next.
     */
    private static Stack<DialogPageData> stack = new Stack<DialogPageData>();

    public static final String TAG_CLASS = "class";
    public static final String TAG_ARGS = "args";

    private Class<?> pageClass;
    private Bundle args;
    private DialogPage currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing class extra is treated as a programming error: the activity finishes and the
        // exception is thrown.
        if (getIntent().getExtras() != null && getIntent().hasExtra(TAG_CLASS)) {

            try {
                pageClass = Class.forName(getIntent().getStringExtra(TAG_CLASS));
                currentPage = (DialogPage) pageClass.newInstance();

                if (getIntent().hasExtra(TAG_ARGS)) {
                    args = getIntent().getBundleExtra(TAG_ARGS);
                    currentPage.setPageArgs(args);
                }
            } catch (Exception e) {
                // Reflection failures, including a class that is not a DialogPage, end the
                // activity through the overridden finish, which also clears the stack.
                e.printStackTrace();
                finish();
            }

        } else {
            finish();
            throw new NullPointerException(TAG_CLASS + " extra is null");
        }

        // Stays null when reflection failed before the page was created, and the view setup is
        // then skipped.
        if (currentPage != null) {
            currentPage.setActivity(this);
            setContentView(currentPage.onCreateView(), currentPage.getLayoutParams());
            currentPage.onCreate(savedInstanceState);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentPage != null) {
            currentPage.onRestart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (currentPage != null) {
            currentPage.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentPage != null) {
            currentPage.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (currentPage != null) {
            currentPage.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (currentPage != null) {
            currentPage.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (currentPage != null) {
            currentPage.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (currentPage != null) {
            currentPage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (currentPage != null) {
            currentPage.onConfigurationChanged(newConfig);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (currentPage != null) {
            currentPage.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentPage != null) {
            currentPage.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back does nothing unless the page acts on it.
        if (currentPage != null) {
            currentPage.onBackPressed();
        }
    }

    @Override
    public void finish() {
        // Every finish through this override wipes the whole page stack. The navigation methods
        // call super.finish instead, so the history they push or pop is kept.
        clearAllPageStack();
        super.finish();
    }

    @Override
    public void forward(Class<?> targetClass) {
        forward(targetClass, null, true);
    }

    @Override
    public void forward(Class<?> targetClass, Bundle args) {
        forward(targetClass, args, true);
    }

    @Override
    public void forward(Class<?> targetClass, boolean stack) {
        forward(targetClass, null, stack);
    }

    @Override
    public void forward(Class<?> targetClass, Bundle arg, boolean isStack) {
        // super.finish bypasses the override, so the stack is not cleared before the push records
        // the page shown now with its arguments.
        super.finish();
        if (isStack) {
            stack.push(new DialogPageData(pageClass, args));
        }

        // The target activity class comes from MyEngine, so setSDKActivityClass must have been
        // called first.
        Intent intent = new Intent(DialogPageActivity.this, MyEngine.getEngine().getSDKActivityClass());

        intent.putExtra(TAG_CLASS, targetClass.getName());
        intent.putExtra(TAG_ARGS, arg);
        startActivity(intent);
    }

    @Override
    public void backward() {

        // With history, this activity is replaced by a new one showing the popped page with its
        // saved arguments. With none, the default Activity back handling runs.
        if (!stack.isEmpty()) {
            super.finish();
            DialogPageData data = stack.pop();
            Intent intent = new Intent(DialogPageActivity.this, MyEngine.getEngine().getSDKActivityClass());
            intent.putExtra(TAG_CLASS, data.getPageClass().getName());
            intent.putExtra(TAG_ARGS, data.getArgs());
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void backward(Bundle args) {
        // Same as backward, except the popped page receives the given bundle instead of the
        // arguments it was pushed with.
        if (!stack.isEmpty()) {
            super.finish();
            DialogPageData data = stack.pop();
            Intent intent = new Intent(DialogPageActivity.this, MyEngine.getEngine().getSDKActivityClass());
            intent.putExtra(TAG_CLASS, data.getPageClass().getName());
            intent.putExtra(TAG_ARGS, args);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void clearPageStack(int count) {
        // Pops up to count entries. With count 3 and two stored pages, the loop still runs three
        // times but removes only two, and a count of zero or less removes nothing.
        while (count > 0) {
            if (!stack.isEmpty()) {
                stack.pop();
            }
            count--;
        }
    }

    @Override
    public void clearAllPageStack() {
        stack.clear();
    }
}
