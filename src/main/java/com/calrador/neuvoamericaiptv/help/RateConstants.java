package com.calrador.neuvoamericaiptv.help;

public class RateConstants {
    //Chaves usadas para saber o número de inicializações e a data da primeira visualização para a avaliação do app.
    static class RateKeys {
        static String launchCountKey = "contagem_de_lancamento";
        /**
         * Once true, checkRatingPrompt stops counting launches and never shows the dialog again.
         */
        static String showAgainKey = "mostrar_novamente";
        static String firstViewKey = "data_primeira_visu";

        /**
         * Days that must pass after the first recorded launch.
         */
        static int dayLimit = 3;
    }
}
