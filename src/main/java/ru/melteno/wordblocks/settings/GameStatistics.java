/*
 * Sends player data to Firebase. The context constructor makes sure a random player id exists in
 * game_settings. Through one-shot snapshot listeners, it creates the player's profile in user_data
 * and an empty document in each mode's collection when the server reports none. sendStatistics and
 * sendScore later update the document of the mode read from DBManager, which relies on those
 * documents existing, since a Firestore update does not create one. The event methods log
 * Analytics events with names from GameSettings, and addWord keeps a usage count per word in the
 * words collection.
 */
package ru.melteno.wordblocks.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import ru.melteno.wordblocks.data.DBManager;

/*

Класс GameStatistics отвечает за взаимодействие с внешним сервисом статистики.

В качестве внешнего сервиса используется Google Firebase.
Все данные по игроку хранятся в экземпляре сервиса.

 */

public class GameStatistics {

    /**
     * Refetched from the passed context on every event method, so those methods work even on an
     * instance from the no-argument constructor.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    private Context context;
    private SharedPreferences preferences;

    /**
     * Leaves context and preferences null, so only the event methods and addWord fit such an
     * instance; sendStatistics and sendScore need the context constructor.
     */
    public GameStatistics(){
    }

    /*
    Конструктор принимает на вход context и выполняет настройку соединения с хранилищем статистики.
    GameStatistics - конкретная реализация хранения статистики в Google Firestore.
     */
    public GameStatistics(Context context){
        this.context = context;

        preferences = this.context.getSharedPreferences(GameSettings.GAME_SETTINGS, Context.MODE_PRIVATE);

        //проверка наличия user_id
        //если он не определен, то создается
        if (!preferences.contains(GameSettings.USER_ID)) {
            // The id is the local date as yyyy-MM-dd, a dash and six characters drawn from the
            // alphabet below. It is written once, and later runs find the key and reuse it.
            StringBuilder userId = new StringBuilder("");
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());
            userId.append(df.format(new Date()));
            userId.append("-");
            for (int n = 0; n < 6; n++) {
                // nextInt(62) gives 0 to 61, so substring(index, index + 1) always takes exactly
                // one character of the 62-character string.
                int index = new Random().nextInt(62);
                userId.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".substring(index, index + 1));
            }
            String established_user_id = userId.toString();
            preferences.edit().putString(GameSettings.USER_ID, established_user_id).apply();
        }

        final PackageManager packageManager = this.context.getPackageManager();
        // DEF_USER_ID is only a fallback; after the block above the key is present.
        final String userId = preferences.getString(GameSettings.USER_ID, GameSettings.DEF_USER_ID);
        final FirebaseFirestore dbFF = FirebaseFirestore.getInstance();
        // Each listener hears one answer and is removed. Only an answer from the service tells that
        // a document is missing; an error or the offline cache does not, and set would replace it.
        final ListenerRegistration[] registrations = new ListenerRegistration[3];

        // Создание, если не существует, документа получения данных о пользователе
        registrations[0] = dbFF.collection(GameSettings.USERS_DATA).document(userId).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                // The array slot lets this anonymous listener reach its own registration, which is
                // assigned only after addSnapshotListener returns. Removing it first makes the
                // listener act on the first answer alone.
                registrations[0].remove();
                if (e != null || snapshot.exists() || snapshot.getMetadata().isFromCache()){
                    // не создаем
                } else{
                    //создаем документ
                    Map<String, Object> currentGame = new HashMap<>();
                    // The profile records device fields from Build, a build label, a UTC time from
                    // lastTimeString and the installer package reported by PackageManager.
                    currentGame.put("_device", Build.DEVICE);
                    currentGame.put("_model", Build.MODEL);
                    currentGame.put("_product", Build.PRODUCT);
                    currentGame.put("_manufacturer", Build.MANUFACTURER);
                    currentGame.put("_gebug", "release");//debug/release
                    currentGame.put("_version_name", "1.0.0.14");
                    currentGame.put("_last_time", lastTimeString());
                    currentGame.put("_installer_package_name", packageManager.getInstallerPackageName("ru.melteno.wordblocks"));
                    dbFF.collection(GameSettings.USERS_DATA).document(userId).set(currentGame);
                }
            }
        });

        // Создание, если не существует, документа статистики для пользователя для классической игры
        registrations[1] = dbFF.collection(GameSettings.getModeName(GameSettings.MODE_CLASSIC)).document(userId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot snapshot,
                                        FirebaseFirestoreException e) {
                        registrations[1].remove();
                        if (e != null || snapshot.exists() || snapshot.getMetadata().isFromCache()){
                            // не создаем
                        } else{
                            //создаем документ
                            Map<String, Object> currentGame = new HashMap<>();
                            // An empty map is enough: the document only has to exist so that the
                            // later update calls succeed.
                            dbFF.collection(GameSettings.getModeName(GameSettings.MODE_CLASSIC)).document(userId)
                                    .set(currentGame);
                        }
                    }
                });

        // Создание, если не существует, документа статистики для пользователя для игры с бустерами
        registrations[2] = dbFF.collection(GameSettings.getModeName(GameSettings.MODE_BOOSTERS)).document(userId)
                .addSnapshotListener(new EventListener<DocumentSnapshot>() {
                    @Override
                    public void onEvent(DocumentSnapshot snapshot,
                                        FirebaseFirestoreException e) {
                        registrations[2].remove();
                        if (e != null || snapshot.exists() || snapshot.getMetadata().isFromCache()){
                            // не создаем
                        } else{
                            //create a new document
                            Map<String, Object> currentGame = new HashMap<>();
                            // Same as the classic collection, for the boosters mode.
                            dbFF.collection(GameSettings.getModeName(GameSettings.MODE_BOOSTERS)).document(userId)
                                    .set(currentGame);
                        }
                    }
                });



    }


    /*
        Метод отсылает данные об игроке
     */
    public void sendStatistics(DBManager dbManager) {
        PackageManager packageManager = context.getPackageManager();

        Map<String, Object> currentGame = new HashMap<>();
        // Totals come from DBManager, with word counts read per length from 3 to 10 letters, each
        // under its own total_Nletters_counter field.
        currentGame.put("total_score", dbManager.readTotalScore());
        currentGame.put("total_games_counter", dbManager.readTotalGamesCounter());
        currentGame.put("total_words_counter", dbManager.readWordsCounter());
        currentGame.put("total_3letters_counter",
                dbManager.readWordsCounter(3));
        currentGame.put("total_4letters_counter",
                dbManager.readWordsCounter(4));
        currentGame.put("total_5letters_counter",
                dbManager.readWordsCounter(5));
        currentGame.put("total_6letters_counter",
                dbManager.readWordsCounter(6));
        currentGame.put("total_7letters_counter",
                dbManager.readWordsCounter(7));
        currentGame.put("total_8letters_counter",
                dbManager.readWordsCounter(8));
        currentGame.put("total_9letters_counter",
                dbManager.readWordsCounter(9));
        currentGame.put("total_10letters_counter",
                dbManager.readWordsCounter(10));
        currentGame.put("_device", Build.DEVICE);
        currentGame.put("_model", Build.MODEL);
        currentGame.put("_product", Build.PRODUCT);
        currentGame.put("_manufacturer", Build.MANUFACTURER);
        currentGame.put("_gebug", "release");//debug/release
        currentGame.put("_version_name", "1.0.0.14");
        currentGame.put("_last_time", lastTimeString());
        currentGame.put("_installer_package_name", packageManager.getInstallerPackageName("ru.melteno.wordblocks"));

        // False when the tutorial message flag was never stored.
        currentGame.put("_start_tutorial", preferences.getBoolean(GameSettings.Message.TUTORIAL, false));
        String userId = preferences.getString(GameSettings.USER_ID, GameSettings.DEF_USER_ID);

        FirebaseFirestore dbFF = FirebaseFirestore.getInstance();
        // The collection is picked by the saved mode's name. update changes only the listed fields
        // of the existing document and does not create it.
        dbFF.collection(GameSettings.getModeName(dbManager.readMode())).document(userId)
                .update(currentGame);

        // The same map is attached to crash reports under the key gameSettings, replacing any
        // earlier value.
        Crashlytics.setString("gameSettings", currentGame.toString());

    }

    /*
        Метод отсылает счет игрока
     */
    public void sendScore(DBManager dbManager) {
        // Writes the total score into a separate score field of the current mode's document.
        Map<String, Object> currentGame = new HashMap<>();
        currentGame.put("score", dbManager.readTotalScore());
        String userId = preferences.getString ( GameSettings.USER_ID, GameSettings.DEF_USER_ID );

        FirebaseFirestore dbFF = FirebaseFirestore.getInstance();
        dbFF.collection(GameSettings.getModeName(dbManager.readMode())).document(userId)
                .update(currentGame);

        Crashlytics.setString("gameSettings", currentGame.toString());

    }

    /**
     * Formats the current time in UTC. SS prints milliseconds padded to two digits, so 7 ms shows
     * as 07 and 345 ms as 345.
     */
    private String lastTimeString(){
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SS",
                Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date());
    }

    /*
    Перечень событий, которые передаются в GA с помощью FirebaseAnalytics
     */

    public void gameStart(Context context, int speed, int mode) {
        // gameStart, gameRestore and gameEnd send the same speed and mode names under different
        // event names; unknown codes arrive as unknown_ names.
        Bundle params = new Bundle();
        params.putString("speed", GameSettings.getSpeedName(speed));
        params.putString("mode", GameSettings.getModeName(mode));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("game_start", params);
    }

    public void gameRestore(Context context, int speed, int mode) {
        Bundle params = new Bundle();
        params.putString("speed", GameSettings.getSpeedName(speed));
        params.putString("mode", GameSettings.getModeName(mode));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("game_restore", params);
    }

    public void gameEnd(Context context, int speed, int mode) {
        Bundle params = new Bundle();
        params.putString("speed", GameSettings.getSpeedName(speed));
        params.putString("mode", GameSettings.getModeName(mode));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("game_end", params);
    }

    public void postScore(Context context, int score, int mode) {
        Bundle params = new Bundle();
        // The score goes under the standard Analytics score parameter as a long.
        params.putLong(FirebaseAnalytics.Param.SCORE, score);
        params.putString("mode", GameSettings.getModeName(mode));
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("post_score", params);
    }


    public void tutorialBegin(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("tutorial_begin", null);
    }

    public void tutorialComplete(Context context) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("tutorial_complete", null);
    }

    public void wordComplete(Context context, String mode) {
        Bundle params = new Bundle();
        // Unlike the other events, mode is passed through as given rather than converted by
        // getModeName.
        params.putString("mode", mode);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent("word_complete", params);
    }

    /**
     * The word string itself is the document id in the words collection.
     */
    public void addWord(String word){
        final FirebaseFirestore dbFF = FirebaseFirestore.getInstance();
        final ListenerRegistration[] registration = new ListenerRegistration[1];

        // The listener fires again after its own writes until it is removed, once the word is
        // counted. A new word is first set to count 0, and the next snapshot then raises it to 1.
        // An error or a word missing only from the offline cache sets nothing.
        registration[0] = dbFF.collection("words").document(word).addSnapshotListener(
                new EventListener<DocumentSnapshot>() {
                    // Once set, any later snapshot of the existing document changes nothing.
                    boolean wordCounted = false;
                    @Override
                    public void onEvent(DocumentSnapshot snapshot, FirebaseFirestoreException e) {
                        if (snapshot != null && snapshot.exists()){
                            //документ со словом найден, увеличиваем счетчик слов

                            if (!wordCounted) {
                                // Firestore returns whole numbers as Long, so the 0 written by set
                                // reads back as a Long and the cast holds.
                                long count = (long) snapshot.get("count");
                                //проверка на существование поля статуса удаления
                                boolean deleted = false;
                                // A document without a deleted field counts as not deleted.
                                if (snapshot.get("deleted") != null) {
                                    deleted = (boolean) snapshot.get("deleted");
                                }
                                count++;

                                // A stored count of 4 becomes 5 here. A word marked deleted is
                                // left unchanged, yet still counts as handled, so the listener is
                                // removed.
                                if (!deleted) {
                                    Map<String, Object> wordUpdate = new HashMap<>();
                                    wordUpdate.put("count", count);
                                    wordUpdate.put("deleted", false);
                                    dbFF.collection("words").document(word).update(wordUpdate);
                                }

                                wordCounted = true;
                                registration[0].remove();
                            }

                        } else if (e == null && !snapshot.getMetadata().isFromCache()){
                            // Reached only when the server answers with no document and no error.
                            Map<String, Object> currentWord = new HashMap<>();
                            currentWord.put("count", 0);
                            currentWord.put("deleted", false);

                            dbFF.collection("words").document(word).set(currentWord);
                        }
                    }
                });
    }


}
