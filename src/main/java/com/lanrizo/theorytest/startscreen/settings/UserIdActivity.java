/*
 * Shows the Firebase uid of the current user in an EditText, or the text currentUser is null when
 * no one is signed in. The value is read once in onCreate, so a sign-in or sign-out while the
 * screen is open is not shown.
 */
package com.lanrizo.theorytest.startscreen.settings;

import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrizo.theorytest.R;
import com.lanrizo.theorytest.auxiliary.ActivityHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

public class UserIdActivity extends AppCompatActivity {

    private EditText userIdField;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492911);
        ActivityHelper.setupActivity(this);

        userIdField = findViewById(R.id.user_id_edit_text);


        FirebaseAuth auth = FirebaseAuth.getInstance();
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            String userId = user.getUid();
            userIdField.setText(userId);
        } else {
            userIdField.setText("currentUser is null");
        }
    }
}
