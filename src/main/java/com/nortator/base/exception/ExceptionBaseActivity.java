/*
 * Shows an error message on a single-fragment screen. createFragment reads the message from the
 * launching intent's extra, and createMessageFragment passes it to ExceptionMessageFragment as an
 * argument. That fragment displays the message and highlights the text the user types in its input
 * field. Subclasses can call createMessageFragment to reuse this display, and stackTraceToString
 * turns a throwable into printable text.
 */
package com.nortator.base.exception;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nortator.funpin.R;
import com.nortator.base.activity.SingleActivity;
import com.nortator.base.fragment.BaseFragment;
import com.nortator.utils.StringUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionBaseActivity extends SingleActivity {
    public static class ExceptionMessageFragment extends BaseFragment {
        private String message;
        private TextView messageView;

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // getArguments() is assumed non-null; the fragment is built through
            // createMessageFragment, which always sets this key.
            message = getArguments().getString("argument.Funpin.Exception.MESSAGE");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.activity_exception_message, container, false);
            ((EditText) view.findViewById(R.id.base_poster)).addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // Unused
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Unused
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only input is ignored, so clearing the field leaves the
                    // last highlighting in place instead of restoring the plain message.
                    // messageView is assigned after this watcher is registered, which works
                    // because the watcher only runs on later edits.
                    if (s.toString().trim().length() > 0) {
                        messageView.setText(StringUtils.highlight(s.toString(), message));
                    }
                }
            });
            messageView = (TextView) view.findViewById(R.id.base_text);
            messageView.setText(message);
            return view;
        }
    }

    /**
     * Prints the full trace, then prints each cause in the chain again on its own. Because
     * printStackTrace already includes the "Caused by" sections, each cause appears more than once
     * in the result.
     */
    public static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so the StringWriter holds all the text before it is
        // read.
        printWriter.close();
        return writer.toString();
    }

    @Override
    protected Fragment createFragment() {
        String message = getIntent().getStringExtra("extra.Funpin.Exception.MESSAGE");
        return createMessageFragment(message);
    }

    protected Fragment createMessageFragment(String message) {
        Bundle bundle = new Bundle();
        bundle.putString("argument.Funpin.Exception.MESSAGE", message);
        ExceptionMessageFragment fragment = new ExceptionMessageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
