package com.calrador.neuvoamericaiptv.help;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

//Classe para salvar as informações que são específicas do seu app.
public class AppPreferences {

    @SuppressLint("CommitPrefEdits")
    public AppPreferences(Context context) {
        // checkRatingPrompt opens the same file name, so both share one key space.
        prefs = context.getSharedPreferences("com.calrador.neuvoamericaiptv.preferencias", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }
    //Pega as configuração de ordem de lista.
    public int getOrder() {
        // Returns 1 when no order has ever been saved.
        return prefs.getInt(orderKey, 1);
    }
    //Salva as configuração de ordem de lista.
    public void setOrder(int order) {
        editor.putInt(orderKey, order);
        // apply writes to disk in the background, so a read right after sees the new value only in
        // memory.
        editor.apply();
    }
    //Pega as configuração do player de preferência.
    public String getPlayer() {
        // Nothing in this class writes playerKey, so this default is returned unless other code
        // stores a value.
        return prefs.getString(playerKey, "org.evolutionapps.newIPTV");
    }
    //Variavéis úteis
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private String orderKey = "ordem_lista";
    private String playerKey = "player";
}
