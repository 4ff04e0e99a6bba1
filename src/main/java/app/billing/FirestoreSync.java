/*
 * Keeps the local statistics database and the "app_settings" preferences in step with Firestore
 * for the signed-in user, in both directions. startListening attaches snapshot listeners to the
 * user's settings document, to its FlagInfo and TestLogs subcollections and, when needed, to the
 * purchases collection; each listener merges remote changes into local storage. The upload methods
 * push local rows marked as needing upload and clear that mark once a write succeeds or is refused
 * with PERMISSION_DENIED. Applied remote changes and successful writes record the time through
 * markSynced, and the four listener registrations are the state that startListening and
 * stopListeners share.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import progress.AccountInfo;

import app.database.AnswerRecord;
import app.database.FlagInfo;
import app.database.OwnedItem;
import app.database.TestLog;
import app.database.TheoryDatabase;
import app.purchase.RewardTracker;

import com.lanrizo.theorytest.auxiliary.AppHelpers;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one registration per remote listener; a null field means that listener is not attached,
 * and startListening always detaches all of them before attaching new ones.
 */
public class FirestoreSync {

    /**
     * Called from the test-log listener once for each ADDED document, whether or not that test was
     * new locally, so it can fire several times for one snapshot.
     */
    public interface SyncListener {
        void onSynced();
    }

    /**
     * Used for preferences, logging and reward grants; it is captured by every anonymous callback
     * below.
     */
    private Context context;
    private FirebaseFirestore firestore;
    private SharedPreferences prefs;
    /**
     * Local store for attempts, test logs, question logs, flags and owned items; every sync
     * direction reads or writes it.
     */
    private TheoryDatabase statsDb;
    private AccountInfo progressTracker;

    /**
     * Each registration is kept so that stopListeners can detach it; the fields are replaced on
     * every startListening call.
     */
    private ListenerRegistration settingsListener;
    private ListenerRegistration flagsListener;
    private ListenerRegistration testLogsListener;
    private ListenerRegistration purchasesListener;

    /**
     * Opens the private "app_settings" preferences and fetches the database and AccountInfo
     * singletons once, so all callbacks share the same instances.
     */
    public FirestoreSync(Context context, FirebaseFirestore firestore) {
        this.context = context;
        this.firestore = firestore;
        prefs = context.getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        statsDb = TheoryDatabase.getInstance(context);
        progressTracker = AccountInfo.getInstance(context);
        AppsFlyerManager.INSTANCE.createInviteLink(prefs);
    }

    /**
     * Stores the current wall-clock time in milliseconds; apply() writes asynchronously, so a read
     * straight after may briefly see the previous value.
     */
    private void markSynced() {
        long currentTimeMillis = System.currentTimeMillis();
        prefs.edit().putLong("last_sync_update_time", currentTimeMillis).apply();
    }

    /**
     * Merges a remote settings document into local state; every timestamp-driven action runs only
     * when the remote value is newer than the stored one, so applying the same snapshot twice
     * changes nothing the second time.
     */
    public void applySettings(DocumentSnapshot doc) {
        final Map<String, Object> settings = doc.getData();
        if (settings != null && settings.containsKey("CD")) {
            Map<String, Object> statisticsResetInfo = (Map<String, Object>) settings.get("CD");
            if (statisticsResetInfo.containsKey("lastReset")) {
                long lastResetTime = ((Number) statisticsResetInfo.get("lastReset")).longValue();
                // Example: remote lastReset 5000 with stored 3000 runs the reset and stores 5000;
                // a later snapshot that still holds 5000 is skipped. The stored time is written
                // last, so if the steps above stop partway, the old time stays and the next
                // snapshot repeats the reset.
                if (lastResetTime > prefs.getLong("statistics_last_reset_time", 0L)) {
                    // Order matters: attempts are zeroed, logs older than the reset time are
                    // removed, and attempts are then rebuilt from the logs that remain, so tests
                    // taken after the reset still count.
                    statsDb.resetAttempts(true);
                    statsDb.deleteTestLogsBefore(lastResetTime);
                    statsDb.deleteQuestionLogsBefore(lastResetTime);
                    statsDb.updateAttemptsFromLogs();
                    progressTracker.resetUserScores();
                    prefs.edit().putLong("statistics_last_reset_time", lastResetTime).apply();
                }
            }
            if (statisticsResetInfo.containsKey("lastFlagReset")) {
                long lastFlagResetTime = ((Number) statisticsResetInfo.get("lastFlagReset")).longValue();
                if (lastFlagResetTime > prefs.getLong("flags_last_reset_time", 0L)) {
                    // Flags are only cleared when the remote flag-reset time is newer than the
                    // stored one; the default of 0 means any positive remote time triggers the
                    // first clear.
                    statsDb.clearFlagsBefore(prefs, lastFlagResetTime);
                    prefs.edit().putLong("flags_last_reset_time", lastFlagResetTime).apply();
                }
            }
            if (statisticsResetInfo.containsKey("sharingURL")) {
                String sharingURL = (String) statisticsResetInfo.get("sharingURL");
                // A null or empty URL is ignored, so a blank remote value never erases a URL
                // already stored.
                if (!TextUtils.isEmpty(sharingURL)) {
                    prefs.edit().putString("sharing_url", sharingURL).apply();
                }
            }
        }
        // Each reward key only grants when it is true; a false or missing value never takes back a
        // reward already granted.
        if (settings.containsKey("fbLike") && (boolean) settings.get("fbLike")) {
            RewardTracker.grantLikeReward(context, prefs, false);
        }
        if (settings.containsKey("fbShare") && (boolean) settings.get("fbShare")) {
            RewardTracker.grantShareReward(context, prefs, false);
        }
        if (settings.containsKey("rated") && (boolean) settings.get("rated")) {
            RewardTracker.grantRatingReward(context, prefs, false);
        }
        // The "newsletter" key drives the Twitter share reward; uploadAppSettings writes
        // sharing_on_twitter_done back under the same key, so both directions stay paired.
        if (settings.containsKey("newsletter") && (boolean) settings.get("newsletter")) {
            RewardTracker.grantTwitterShareReward(context, prefs, false);
        }
        if (settings.containsKey("maxV")) {
            final int maxVersion = ((Long) settings.get("maxV")).intValue();
            // The stored version only grows: a remote maxV of 3 over a stored 2 is saved, while a
            // remote 1 is ignored. The default of 1 matches the floor used on upload.
            if (maxVersion > prefs.getInt("max_firestore_version", 1)) {
                prefs.edit().putInt("max_firestore_version", maxVersion).apply();
            }
        }
    }

    /**
     * Removing and then nulling each field makes repeated calls harmless, because a second call
     * finds only nulls.
     */
    public void stopListeners() {
        if (settingsListener != null) {
            settingsListener.remove();
            settingsListener = null;
        }
        if (flagsListener != null) {
            flagsListener.remove();
            flagsListener = null;
        }
        if (testLogsListener != null) {
            testLogsListener.remove();
            testLogsListener = null;
        }
        if (purchasesListener != null) {
            purchasesListener.remove();
            purchasesListener = null;
        }
    }

    /**
     * Detaches any earlier listeners first, so calling it again never leaves two listeners on the
     * same query. With no signed-in user it returns with nothing attached; anonymous users are
     * accepted here, unlike in syncAll.
     */
    public void startListening(final SyncListener listener) {
        stopListeners();
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        final String uid = user.getUid();

        // Listens to the single settings document users/{uid}/apps/ttUK, the same document
        // uploadAppSettings merges into.
        settingsListener = firestore.collection("users")
                .document(uid)
                .collection("apps")
                .document("ttUK")
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                        handleSettingsSnapshot(snapshot, e);
                    }

                    public void handleSettingsSnapshot(DocumentSnapshot documentSnapshot, FirebaseFirestoreException e) {
                        if (e != null) {
                            AppHelpers.logMessage(context, "(Settings) Listen failed: " + e);
                            Log.w("firestore_tag", "(Settings) Listen failed.", e);
                            return;
                        }
                        // Snapshots with pending writes come from this device's own unconfirmed
                        // local writes, such as the merge from uploadAppSettings, so they are
                        // skipped until the server confirms them. After applying the settings, the
                        // upload call writes only while app_settings_need_upload is still true.
                        if (documentSnapshot != null && documentSnapshot.exists() && !documentSnapshot.getMetadata().hasPendingWrites()) {
                            applySettings(documentSnapshot);
                            uploadAppSettings(uid);
                            markSynced();
                        }
                    }
                });

        // The db and v filters match the fields uploadFlagInfo writes, so only flags stored in
        // that format are received.
        flagsListener = firestore.collection("users")
                .document(uid)
                .collection("apps")
                .document("ttUK")
                .collection("FlagInfo")
                .whereEqualTo("db", "CD")
                .whereEqualTo("v", 1)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        handleFlagsSnapshot(snapshots, e);
                    }

                    public void handleFlagsSnapshot(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        if (e != null) {
                            AppHelpers.logMessage(context, "(Flags) Listen failed: " + e);
                            Log.w("firestore_tag", "(Flags) Listen failed.", e);
                            return;
                        }
                        // REMOVED changes are ignored, so deleting a flag document on the server
                        // never clears a local flag.
                        if (!snapshots.getMetadata().hasPendingWrites()) {
                            // The first pass only collects changed IDs, so all matching local
                            // flags can be fetched in a single database query.
                            final List<String> docIDs = new ArrayList<>();
                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                switch (dc.getType()) {
                                    case MODIFIED:
                                    case ADDED:
                                        final String docID = dc.getDocument().getId();
                                        docIDs.add(docID);
                                        break;
                                    case REMOVED:
                                        break;
                                }
                            }
                            if (!docIDs.isEmpty()) {
                                // SQL condition selecting the local flags for the changed documents
                                StringBuilder inStatement = new StringBuilder();
                                inStatement.append("accepted_id").append(" IN (");
                                for (int i = 0; i < docIDs.size(); i++) {
                                    // Single quotes are doubled to keep each ID a valid SQL string
                                    // literal; for example, the ID a'b becomes 'a''b'.
                                    inStatement.append('\'').append(docIDs.get(i).replace("'", "''")).append('\'').append(',');
                                }
                                // Replaces the trailing comma with the closing bracket; IDs x and
                                // y give accepted_id IN ('x','y'). The docIDs.isEmpty() guard
                                // above ensures there is at least one comma to replace.
                                inStatement.replace(inStatement.length() - 1, inStatement.length(), ")");
                                final HashMap<String, FlagInfo> flagInfoHashMap = statsDb.getFlaggedQuestions(inStatement.toString());
                                for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                    switch (dc.getType()) {
                                        case MODIFIED:
                                        case ADDED:
                                            final String docID = dc.getDocument().getId();
                                            final Map<String, Object> doc = dc.getDocument().getData();
                                            long docUpdateTime = ((Number) doc.get("date")).longValue();
                                            // Remote flags with no matching local row are skipped.
                                            // A local row changes only when the remote date is
                                            // strictly newer than the local flagged time, so on
                                            // equal times the local value is kept.
                                            if (flagInfoHashMap.containsKey(docID)) {
                                                FlagInfo flagInfo = flagInfoHashMap.get(docID);
                                                if (docUpdateTime > flagInfo.getFlaggedTime()) {
                                                    final boolean isFlagged = (boolean) doc.get("flagged");
                                                    statsDb.setQuestionFlag(flagInfo.getId(), isFlagged, docUpdateTime, false);
                                                }
                                            }
                                            break;
                                        case REMOVED:
                                            break;
                                    }
                                }
                                // Runs only when at least one document was added or modified, even
                                // if no local row actually changed.
                                markSynced();
                            }
                        }
                    }
                });
        // Only ADDED changes are acted on below, so later edits or deletions of a test document on
        // the server never reach the local database.
        testLogsListener = firestore.collection("users")
                .document(uid)
                .collection("apps")
                .document("ttUK")
                .collection("TestLogs")
                .whereEqualTo("db", "CD")
                .whereEqualTo("v", 1)
                .addSnapshotListener(new EventListener<QuerySnapshot>() {
                    @Override
                    public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        handleTestLogsSnapshot(snapshots, e);
                    }

                    public void handleTestLogsSnapshot(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                        if (e != null) {
                            AppHelpers.logMessage(context, "(Tests) Listen failed: " + e);
                            Log.w("firestore_tag", "(Tests) Listen failed.", e);
                            return;
                        }
                        // This early return, like the one above it, keeps the listener from
                        // reacting to this device's own unconfirmed uploads.
                        if (snapshots.getMetadata().hasPendingWrites()) {
                            return;
                        }
                        boolean isNewAttempts = false;
                        // Local test dates are loaded once per snapshot; a test whose date is
                        // already stored is skipped, so replaying the same snapshot inserts
                        // nothing twice.
                        List<Long> localTestDates = statsDb.getTestLogDates();
                        for (DocumentChange dc : snapshots.getDocumentChanges()) {
                            switch (dc.getType()) {
                                case ADDED:
                                    // The document ID is the test date in Apple-epoch seconds
                                    final String docID = dc.getDocument().getId();
                                    Number docIDNumber = null;
                                    try {
                                        // Turns the document ID back into the long that
                                        // uploadTestLogs wrote with String.valueOf(testDate).
                                        docIDNumber = NumberFormat.getInstance().parse(docID);
                                    } catch (ParseException p) {
                                        p.printStackTrace();
                                    }
                                    final long testDate = docIDNumber.longValue();
                                    if (!localTestDates.contains(testDate)) {
                                        Map<String, Object> doc = dc.getDocument().getData();
                                        final long duration = ((Number) doc.get("duration")).longValue();
                                        final boolean isMockExam = (boolean) doc.get("isMock");
                                        Object resultObj = doc.get("result");
                                        // A missing or non-numeric result is stored as 0.0 instead
                                        // of failing the insert.
                                        final double result = resultObj instanceof Number ? ((Number) resultObj).doubleValue() : 0.0;
                                        final long vehicleIndex = (long) doc.get("vehicleIndex");
                                        long insertedTestIndex = statsDb.insertTestLog(testDate, duration, isMockExam, result, vehicleIndex, false);
                                        // Question logs are saved only when the test row was
                                        // actually inserted. An empty questions map leaves
                                        // isNewAttempts unchanged, so attempts are not rebuilt for
                                        // a test that has no answers.
                                        if (insertedTestIndex > 0) {
                                            Map<String, Object> questionLogs = (Map<String, Object>) doc.get("questions");
                                            if (!questionLogs.isEmpty()) {
                                                statsDb.saveQuestionLogs(questionLogs, testDate);
                                                isNewAttempts = true;
                                            }
                                        }
                                    }
                                    // Runs for every ADDED change, including tests already stored
                                    // locally.
                                    if (listener != null) {
                                        listener.onSynced();
                                    }
                                    break;
                                case MODIFIED:
                                case REMOVED:
                                    break;
                            }
                        }
                        // Attempts are rebuilt once after the whole batch instead of once per
                        // test, which keeps a large initial snapshot to a single recount.
                        if (isNewAttempts) {
                            statsDb.updateAttemptsFromLogs();
                        }
                        // Runs for every confirmed snapshot, even one that changed nothing
                        // locally.
                        markSynced();
                    }
                });
        // The purchases listener is attached only when either the subscription check or the
        // account-state check returns false; otherwise purchasesListener stays null.
        if (!AppHelpers.isSameSubscription(statsDb) || !AppHelpers.isSameAccountState(progressTracker)) {
            purchasesListener = firestore.collection("purchases")
                    .whereEqualTo("user", user.getUid())
                    .addSnapshotListener(new EventListener<QuerySnapshot>() {
                        @Override
                        public void onEvent(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                            handlePurchasesSnapshot(snapshots, e);
                        }

                        public void handlePurchasesSnapshot(QuerySnapshot snapshots, FirebaseFirestoreException e) {
                            if (e != null) {
                                AppHelpers.logMessage(context, "(Owned items) Listen failed: " + e);
                                Log.w("firestore_tag", "(Owned items) Listen failed.", e);
                                return;
                            }
                            if (snapshots.getMetadata().hasPendingWrites()) {
                                return;
                            }
                            for (DocumentChange dc : snapshots.getDocumentChanges()) {
                                switch (dc.getType()) {
                                    case ADDED:
                                        Map<String, Object> doc = dc.getDocument().getData();
                                        final String name = (String) doc.get("name");
                                        final String uniqueID = (String) doc.get("uniqueID");
                                        final String purchaseUser = (String) doc.get("user");
                                        // A purchase name may combine several products separated by '_'
                                        final String[] productNames = name.split("_");
                                        for (String productName : productNames) {
                                            // Both checks are evaluated again for each product
                                            // rather than once per snapshot.
                                            if (!AppHelpers.isSameSubscription(statsDb)) {
                                                // CD passes true and D passes false to
                                                // unlockAllCategories; any other product name leaves
                                                // the categories unchanged.
                                                if (TextUtils.equals(productName, "CD")) {
                                                    statsDb.unlockAllCategories(true);
                                                } else if (TextUtils.equals(productName, "D")) {
                                                    statsDb.unlockAllCategories(false);
                                                }
                                            }
                                            if (TextUtils.equals(productName, "allHPT")) {
                                                if (!AppHelpers.isSameAccountState(progressTracker)) {
                                                    progressTracker.unlockAllVideos();
                                                }
                                            }
                                        }
                                        // Removes the "google_" prefix that uploadPurchases adds
                                        // to uniqueID before storing the item locally. An item is
                                        // inserted only when no owned item with the same name
                                        // exists. Any exception here, including one from a missing
                                        // uniqueID, is logged and the loop goes on to the next
                                        // change.
                                        try {
                                            String uniqueID2 = uniqueID.replace("google_", "");
                                            if (!statsDb.ownedItemExists(name)) {
                                                statsDb.insertOwnedItem(name, uniqueID2, purchaseUser, false);
                                            }
                                        } catch (Exception e2) {
                                            Log.e("update user: ", e2.toString());
                                        }
                                        break;
                                    case MODIFIED:
                                    case REMOVED:
                                        break;
                                }
                            }
                            // Runs for every confirmed snapshot, whether or not an item was
                            // inserted.
                            markSynced();
                        }
                    });
        }
    }

    /**
     * Uploads only while app_settings_need_upload is true, and its default of true means a fresh
     * install uploads once. The merge option leaves any other fields in the document untouched.
     */
    public void uploadAppSettings(String uid) {
        if (prefs.getBoolean("app_settings_need_upload", true)) {
            Map<String, Object> data = new HashMap<>();
            // The keys written here mirror those read by applySettings, so a round trip through
            // Firestore restores the same preferences on another device.
            data.put("referralCount", prefs.getLong("referral_count", 0L));
            long statisticsLastResetTime = prefs.getLong("statistics_last_reset_time", 0L);
            long flagsLastResetTime = prefs.getLong("flags_last_reset_time", 0L);
            final String sharingURL = prefs.getString("sharing_url", null);
            Map<String, Object> databaseReset = new HashMap<>();
            databaseReset.put("lastReset", statisticsLastResetTime);
            databaseReset.put("lastFlagReset", flagsLastResetTime);
            if (!TextUtils.isEmpty(sharingURL)) {
                databaseReset.put("sharingURL", sharingURL);
            }
            data.put("CD", databaseReset);
            data.put("fbLike", prefs.getBoolean("like_us_on_facebook_done", false));
            data.put("fbShare", prefs.getBoolean("sharing_on_facebook_done", false));
            data.put("rated", prefs.getBoolean("rate_done", false));
            data.put("newsletter", prefs.getBoolean("sharing_on_twitter_done", false));
            int maxFirestoreVersion = prefs.getInt("max_firestore_version", 1);
            // Clamps the version to at least 1; a stored 0 is sent as 1.
            maxFirestoreVersion = maxFirestoreVersion >= 1 ? maxFirestoreVersion : 1;
            data.put("maxV", maxFirestoreVersion);
            firestore.collection("users")
                    .document(uid)
                    .collection("apps")
                    .document("ttUK")
                    .set(data, SetOptions.merge())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The flag is cleared only on success, using commit() to write
                            // synchronously, so a failed write leaves it set and the next call
                            // retries.
                            prefs.edit().putBoolean("app_settings_need_upload", false).commit();
                            markSynced();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            AppHelpers.logMessage(context, "syncAppSettings() failed. " + e);
                            Log.w("firestore_tag", "syncAppSettings() failed.", e);
                        }
                    });
        }
    }

    /**
     * Sends one write per question waiting to be uploaded, using the accepted ID as the document
     * ID, the same key the flags listener matches on. The writes run concurrently, and each
     * callback clears only its own row.
     */
    public void uploadFlagInfo(String uid) {
        for (Map.Entry<String, FlagInfo> entry : statsDb.getFlaggedQuestionsToUpload().entrySet()) {
            final FlagInfo flagInfo = entry.getValue();
            Map<String, Object> doc = new HashMap<>();
            doc.put("flagged", flagInfo.isFlagged());
            doc.put("date", flagInfo.getFlaggedTime());
            doc.put("db", "CD");
            doc.put("v", 1);
            firestore.collection("users")
                    .document(uid)
                    .collection("apps")
                    .document("ttUK")
                    .collection("FlagInfo")
                    .document(flagInfo.getAcceptedId())
                    .set(doc, SetOptions.merge())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            statsDb.setFlaggedNeedUpload(flagInfo.getId(), false);
                            markSynced();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A PERMISSION_DENIED refusal also clears the upload mark, so a write
                            // the server rejects is not retried on every sync. Any other failure
                            // leaves the row marked for the next call.
                            if (e instanceof FirebaseFirestoreException) {
                                if (((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                                    statsDb.setFlaggedNeedUpload(flagInfo.getId(), false);
                                    markSynced();
                                }
                            }
                            AppHelpers.logMessage(context, "syncFlagInfo() failed (" + flagInfo.getAcceptedId() + "). " + e);
                            Log.w("firestore_tag", "syncFlagInfo() failed (" + flagInfo.getAcceptedId() + ")", e);
                        }
                    });
        }
    }

    /**
     * Skips anonymous users entirely. The four uploads are asynchronous, so they are issued in
     * this order but may finish in any order.
     */
    public void syncAll() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.isAnonymous()) {
            return;
        }

        String uid = user.getUid();
        uploadAppSettings(uid);
        uploadFlagInfo(uid);
        uploadTestLogs(uid);
        uploadPurchases();
    }

    /**
     * Reads the current user again and uploads only for a verified email. Each owned item becomes
     * one document in the top-level purchases collection.
     */
    public void uploadPurchases() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getUid()) && user.isEmailVerified()) {
            String uid = user.getUid();
            final List<OwnedItem> ownedItems = statsDb.getOwnedItemsNeedingUpload();
            if (ownedItems.size() > 0) {
                for (final OwnedItem item : ownedItems) {
                    String uniqueID = item.getUniqueId();
                    String environmentName;
                    String collectionName;
                    Map<String, Object> tranaction = new HashMap<>();
                    String docCategory;
                    tranaction.put("name", item.getName());
                    docCategory = "google";
                    collectionName = docCategory;
                    // The uniqueID field keeps the unaltered ID with a "google_" prefix, because
                    // it is stored before any slash is replaced; the purchases listener strips
                    // this prefix again.
                    tranaction.put("uniqueID", collectionName + "_" + uniqueID);
                    tranaction.put("user", uid);
                    environmentName = "_google_";
                    // '/' is not allowed in a document ID
                    if (uniqueID.contains("/")) {
                        // Example: name CD with uniqueID abc/1 gives the document ID
                        // CD_googlemod_abc_slash_1, while an ID with no slash gives
                        // CD_google_abc1-style IDs using the _google_ marker.
                        uniqueID = uniqueID.replace("/", "_slash_");
                        environmentName = "_googlemod_";
                    }
                    docCategory = item.getName() + environmentName + uniqueID;
                    firestore.collection("purchases")
                            .document(docCategory)
                            .set(tranaction)
                            .addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    statsDb.setOwnedItemNeedUpload(item.getId(), false);
                                    markSynced();
                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // The same rule as for flags: PERMISSION_DENIED clears the
                                    // upload mark, while other failures keep the item queued.
                                    if (e instanceof FirebaseFirestoreException) {
                                        if (((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                                            statsDb.setOwnedItemNeedUpload(item.getId(), false);
                                            markSynced();
                                        }
                                    }
                                    AppHelpers.logMessage(context, "syncFlagInfo() failed (" + item.getName() + "). " + e);
                                    Log.w("firestore_tag", "syncFlagInfo() failed (" + item.getName() + ")", e);
                                }
                            });
                }
            }
        }
    }

    /**
     * Uploads test logs for any signed-in user, including an anonymous one, and does nothing when
     * nobody is signed in.
     */
    public void uploadTestLogsForUser() {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) {
            return;
        }
        uploadTestLogs(user.getUid());
    }

    /**
     * Fetches the question logs for all pending tests in a single query before writing one
     * document per test.
     */
    public void uploadTestLogs(String uid) {
        List<TestLog> needUploadTestLogs = statsDb.getTestLogsNeedingUpload();
        if (needUploadTestLogs.size() > 0) {
            StringBuilder inStatement = new StringBuilder();
            inStatement.append("date").append(" IN (");
            for (int i = 0; i < needUploadTestLogs.size(); i++) {
                // Dates are numbers, so they need no quoting; dates 10 and 20 give date IN
                // (10,20).
                inStatement.append(needUploadTestLogs.get(i).getDate()).append(',');
            }
            inStatement.replace(inStatement.length() - 1, inStatement.length(), ")");
            final HashMap<Long, List<AnswerRecord>> allQuestionsLogs = statsDb.getQuestionLogsByDate(inStatement.toString());
            for (final TestLog test : needUploadTestLogs) {
                final long testDate = test.getDate();
                // A test with no stored answers is uploaded with an empty questions map, which the
                // test-log listener on another device saves as a test without question logs.
                final List<AnswerRecord> answers = allQuestionsLogs.get(testDate);
                final Map<String, Object> tranaction = new HashMap<>();
                tranaction.put("date", testDate);
                tranaction.put("duration", test.getDurationSeconds());
                tranaction.put("isMock", test.isMock());
                tranaction.put("result", test.getPercentage());
                tranaction.put("vehicleIndex", test.getVehicleIndex());
                tranaction.put("db", "CD");
                tranaction.put("v", 1);
                Map<String, Object> newAnswers = new HashMap<>();
                if (answers != null) {
                    for (AnswerRecord answer : answers) {
                        newAnswers.put(answer.getQuestionId(), answer.getResult());
                    }
                }
                tranaction.put("questions", newAnswers);

                // The document ID is the test date as a string, which the test-log listener parses
                // back and uses to skip tests it already has.
                firestore.collection("users")
                        .document(uid)
                        .collection("apps")
                        .document("ttUK")
                        .collection("TestLogs")
                        .document(String.valueOf(testDate))
                        .set(tranaction, SetOptions.merge())
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                statsDb.setTestNeedUpload(test.getId(), false);
                                markSynced();
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // PERMISSION_DENIED clears the upload mark so the test is not
                                // retried forever; other failures leave it for the next upload.
                                if (e instanceof FirebaseFirestoreException) {
                                    if (((FirebaseFirestoreException) e).getCode() == FirebaseFirestoreException.Code.PERMISSION_DENIED) {
                                        statsDb.setTestNeedUpload(test.getId(), false);
                                        markSynced();
                                    }
                                }
                                AppHelpers.logMessage(context, "syncTestLogs() failed (" + testDate + "). " + e);
                                Log.w("firestore_tag", "syncTestLogs() failed (" + testDate + ")", e);
                            }
                        });
            }
        }
    }
}
