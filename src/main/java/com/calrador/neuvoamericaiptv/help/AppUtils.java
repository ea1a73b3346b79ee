/*
 * Static helpers for the app's screens: source addresses, date labels, intents for mail, sharing,
 * links and launching an external player, plus the rating prompt. Several intent helpers check
 * that some activity can handle the intent before starting it and fall back to openUrl, which
 * shows a toast only when starting an activity throws. The rating flow starts in
 * checkRatingPrompt, which counts launches in the shared preferences file and hands its editor to
 * showRatingDialog. Either dialog button stores the show-again flag, so later checks stop early.
 */
package com.calrador.neuvoamericaiptv.help;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.AppCompatButton;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.calrador.neuvoamericaiptv.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {
    //Decodificar o texto principal guardado em Base64.
    public static String getSourceUrl() {
        // The setting points the app at another list host, such as one on this machine.
        String setting = System.getProperty("iptv.sourceUrl");
        // A set system property wins over the built-in value, even when it is empty.
        if (setting != null) return setting;
        byte[] decode;
        String encodedString = "aHR0cHM6Ly93d3cuZHJvcGJveC5jb20vcy9mYnAyeWJ0bHU1a25qc2IvbGlzdGFzLWlwdHYuanNvbj9kbD0x";
        // Without the property, the built-in Base64 text is decoded and turned into a String with
        // the platform's default charset.
        decode = Base64.decode(encodedString, Base64.DEFAULT);
        return new String(decode);
    }
    //Formatar a data do período informado (hoje, ontem ou semana).
    public static String formatPeriodDate(String periodo) {
        SimpleDateFormat dateFormat = new SimpleDateFormat ("dd/MM/yyyy", Locale.getDefault());

        Date date;
        Calendar calendar = Calendar.getInstance();

        // Switching on a null period throws NullPointerException, and any unknown label falls
        // through to today's date.
        switch (periodo) {
            case "hoje":
                // Only today's date is formatted in the fixed GMT-03:00 zone; the other cases keep
                // the device's zone for both the calendar arithmetic and the formatting.
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT-03:00"));
                date = new Date();
                break;
            case "ontem":
                calendar.add(Calendar.DATE, -1);
                date = calendar.getTime();
                break;
            case "semana":
                // Going back six days makes a seven-day span that counts today; a run on the 10th
                // of a month yields the 4th.
                calendar.add(Calendar.DATE, -6);
                date = calendar.getTime();
                break;
            default:
                date = new Date();
                break;
        }
        return dateFormat.format(date);
    }
    //Criar um e-mail para o desenvolvedor, para possíveis sugestões e bugs.
    public static void sendFeedbackEmail(Context context) {
        try {
            Intent feedbackIntent = new Intent(Intent.ACTION_SEND);
            feedbackIntent.setType("plain/text");
            feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
            feedbackIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback - America IPTV");
            // The blank lines leave room at the top for the user's message, with the device model
            // below it.
            String content = "\n\n\nVersão: 1.3\nDispositivo: " + Build.MODEL;
            feedbackIntent.putExtra(Intent.EXTRA_TEXT, content);
            // When no app can take the intent, or startActivity itself fails, a mailto link is
            // opened instead of the chooser.
            if (feedbackIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(Intent.createChooser(feedbackIntent, "Enviar e-mail"));
            } else {
                openUrl(context, "mailto: support@mail.example");
            }
        } catch (ActivityNotFoundException e) {
            openUrl(context, "mailto: support@mail.example");
        }
    }
    //Mensagens curtas, que saem em cima do aparelho.
    public static void showToast(Context context, int message) {
        String messageS = context.getResources().getString(message);
        Toast.makeText(context.getApplicationContext(), messageS,Toast.LENGTH_LONG).show();
    }
    //Pedir a avaliação do app na loja de aplicativos do Google.
    public static void showRatingDialog(final Context context, final SharedPreferences.Editor editor) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        assert inflater != null;
        final View sheetView = inflater.inflate(R.layout.rate_layout, null);
        final MaterialDialog dialog = new MaterialDialog.Builder(context)
                .title(R.string.como_estamos)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .customView(sheetView, true)
                .canceledOnTouchOutside(false)
                .build();
        TextView text = sheetView.findViewById(R.id.textoAvaliar);
        // Link movement makes links inside the rating text respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        AppCompatButton rateButton = sheetView.findViewById(R.id.btnAvaliar);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null editor the store page still opens, but the flag stays unset, so the
                // prompt can come back on a later launch.
                if (editor != null) {
                    // Storing the flag makes checkRatingPrompt return at its first check on every
                    // later launch.
                    editor.putBoolean(RateConstants.RateKeys.showAgainKey,true);
                    editor.commit();
                }
                String url = "https://play.google.com/store/apps/details?id=com.calrador.neuvoamericaiptv";
                openUrl(context,url);
                dialog.dismiss();
            }
        });
        AppCompatButton reportButton = sheetView.findViewById(R.id.btnReportar);
        reportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editor != null) {
                    editor.putBoolean(RateConstants.RateKeys.showAgainKey,true);
                    editor.commit();
                }
                sendFeedbackEmail(context);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    //Uso do Intent ACTION_VIEW, para abrir o link informado.
    public static void openUrl(Context context, String url) {
        try {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // When no app can handle the address, nothing happens and no message is shown; the
            // toast appears only if startActivity throws.
            if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(webIntent);
            }
        } catch (ActivityNotFoundException e) {
            showToast(context, R.string.erro_intent);
        }
    }
    //Decodificar o texto alternativo guardado em Base64.
    public static String getAltSourceUrl() {
        String setting = System.getProperty("iptv.altSourceUrl");
        if (setting != null) return setting;
        byte[] decode;
        String encodedString = "aHR0cHM6Ly93d3cuZHJvcGJveC5jb20vcy9wb20yczQ5eDRzM3o5MmQvdG9kYXMuanNvbj9kbD0x";
        decode = Base64.decode(encodedString, Base64.DEFAULT);
        return new String(decode);
    }
    //Compartilhar o app usando o Share Intent.
    public static void shareApp(Context context) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.compartilhar_desc));
        if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(shareIntent);
        }
    }
    //Execução do player de preferência.
    public static void launchPlayer(Context context, String appId) {
        final String storeAddress = "https://play.google.com/store/apps/details?id=" + appId;
        Intent launchPlayer = context.getPackageManager().getLaunchIntentForPackage(appId);
        if (isPackageInstalled(context, appId) && launchPlayer != null) {
            // NEW_TASK lets a non-activity context start the player, and CLEAR_TASK, which only
            // works together with NEW_TASK, starts it in a fresh task.
            launchPlayer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(launchPlayer);
        } else {
            // A missing or disabled player, or one with no launcher screen, leads to its store
            // page for the same id.
            showToast(context, R.string.player_recomendado_baixar);
            openUrl(context, storeAddress);
        }
    }
    //Checa se o player de preferência está instalado.
    private static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Both lookups throw NameNotFoundException for a package that is not there, which
            // counts as not installed; a package that is found but disabled also gives false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            ApplicationInfo ai = packageManager.getApplicationInfo(packageName, 0);
            return ai.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
    //Decide quando e como vão aparecer as avaliaçõezinhas.
    public static void checkRatingPrompt(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.calrador.neuvoamericaiptv.preferencias", Context.MODE_PRIVATE);
        boolean mostrarNovamente = preferences.getBoolean(RateConstants.RateKeys.showAgainKey, false);
        // Once either dialog button has stored the flag, launches are no longer counted and the
        // first-launch time is no longer checked.
        if (mostrarNovamente) return;
        SharedPreferences.Editor editor = preferences.edit();
        long launch_count = preferences.getLong(RateConstants.RateKeys.launchCountKey, 0);
        ++launch_count;
        editor.putLong(RateConstants.RateKeys.launchCountKey, launch_count);
        Long date_firstLaunch = preferences.getLong(RateConstants.RateKeys.firstViewKey, 0);
        // Zero means no first-launch time was ever stored, so the current time is saved as the
        // first launch.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong(RateConstants.RateKeys.firstViewKey, date_firstLaunch);
        }
        // With dayLimit at 3 and a first launch at time T, the dialog shows on the third or any
        // later launch made at or after T plus 259,200,000 ms, and it shows again on each such
        // launch until the flag is set.
        if (launch_count >= 3) {
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (RateConstants.RateKeys.dayLimit * DateUtils.DAY_IN_MILLIS)) {
                // The same editor goes to the dialog, so a later button tap adds the flag and
                // commits it separately from this launch's count.
                showRatingDialog(context, editor);
            }
        }
        // commit writes synchronously, so the new count and first-launch time are stored before
        // the method returns, whether or not the dialog appeared.
        editor.commit();
    }
}
