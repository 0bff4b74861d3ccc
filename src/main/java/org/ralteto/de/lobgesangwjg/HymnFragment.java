/*
 * Takes a typed hymn number and turns it into the label that starts each entry of the
 * EnglishHymnTitle string array. It then opens PdfViewerActivity at the index of the first
 * matching entry. The soft keyboard is forced open when the view is built, and it is hidden when
 * the root view is touched or the done action runs. Parsing happens on every editor action, but
 * the title search and activity start happen only for IME_ACTION_DONE. Bad input clears the field
 * and shows a toast.
 */
package org.ralteto.de.lobgesangwjg;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

public class HymnFragment extends Fragment {
    /**
     * Intent extra key under which the matched index into the title array is passed.
     */
    public static final String POSITION= "Position";
    SingleRow row;
    public static HymnFragment newInstance() {

        return new HymnFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().setTitle(R.string.lobgesang);
    }
    HymnAdapter adapter;
    InputMethodManager imm;
    Intent pdfIntent;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                  Bundle savedInstanceState) {
        // Titles are read once per view, and the listener below searches this array, so each
        // entry's first space-separated word must be a hymn label in the form built below, such as
        // 012 or A3.
        String strArray[] = this.getActivity().getResources().getStringArray(R.array.EnglishHymnTitle);
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_hymn, container, false);

        final TextView hymnNumber = v.findViewById(R.id.hymnNumber);

        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch to its normal handling after the keyboard is
                // hidden.
                return false;
            }
        });
        hymnNumber.setFocusableInTouchMode(true);
        hymnNumber.requestFocus();
        imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Opens the keyboard at once so the focused number field can be typed into without a tap.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        final Intent pdfIntent = new Intent(getActivity(), PdfViewerActivity.class);

        hymnNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

                // Upper-casing lets a trailing a or b match the 'A' and 'B' checks below.
                String inputStr = view.getText().toString().trim().toUpperCase();
                if (inputStr.isEmpty()) {
                    return true;
                }

                // The limit of -1 keeps trailing empty strings, so "5A" splits into "5" and "",
                // and "A3" into "" and "3". strs[0] holds the number before a suffix and strs[1]
                // the number after a leading A.
                String strs[] = inputStr.split("[AaBb]", -1);
                strs[0] = strs[0].trim();

                String hymnNumberName = null;
                // Input that has no number where one is parsed, such as "A", "B5" or "x", is
                // not a hymn of the book.
                try {
                    // Example: "A3" parses 3 and becomes "A3", while "A20" exceeds 18, clears the
                    // field and shows a toast.
                    if ('A' == inputStr.charAt(0)) {
                        Integer number = Integer.parseInt(strs[1]);
                        if (number > 18) {
                            view.setText("");
                            Toast.makeText(getActivity(), R.string.EnterCorrectANumber, Toast.LENGTH_LONG).show();
                            return false;
                        }
                        hymnNumberName = String.format("A%d", number);
                    }
                    else {
                        Integer number = null;
                        char finalSuffixChar = '\0';
                        // first character is not 'A', try to calculate the correct number
                        char lastChar = inputStr.charAt(inputStr.length() - 1);
                        // Example: "5A" or "5 a" gives 5 with suffix A, formatted as "005A", while
                        // "12" has no suffix and becomes "012".
                        if (lastChar == 'A' || lastChar == 'B') {
                            number = Integer.parseInt(strs[0]);
                            finalSuffixChar = lastChar;
                        } else {
                            number = Integer.parseInt(inputStr);
                        }

                        if (finalSuffixChar == '\0') {
                            hymnNumberName = String.format("%03d", number);
                        }
                        else
                            hymnNumberName = String.format("%03d%c", number, finalSuffixChar);
                    }
                } catch (NumberFormatException e) {
                    // Empty or non-numeric number parts end up here, and the field is cleared
                    // before the toast.
                    view.setText("");
                    Toast.makeText(getActivity(), R.string.thishymnnotavailable, Toast.LENGTH_LONG).show();
                    return true;
                }


                // Only the IME "done" action searches; other editor actions only parse the input
                // and search nothing.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    boolean foundIt = false;
                    int positionToSearch = 0;
                    // Linear scan that stops at the first title whose leading word equals the
                    // label, ignoring case, so a later duplicate label is never chosen.
                    for (int i = 0; i < strArray.length && foundIt == false; i++) {
                        String tempHymnNumberName = strArray[i].split(" ")[0].trim();
                        if (tempHymnNumberName.equalsIgnoreCase(hymnNumberName)) {

                            positionToSearch = i;
                            foundIt = true;
                        }
                    }
                    if (foundIt == true) {
                        // The same captured intent is reused on each press, and putExtra
                        // overwrites the previous position.
                        pdfIntent.putExtra(POSITION, positionToSearch);
                        startActivity(pdfIntent);
                    }
                    else {
                        Toast.makeText(getActivity(), R.string.thishymnnotavailable, Toast.LENGTH_LONG).show();
                    }
                    // The field is cleared whether or not a hymn was found, ready for the next
                    // number.
                    view.setText("");

                }
                return true;
            }
        });

        return v;
    }
}
