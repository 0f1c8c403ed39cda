package app.navigation.voice;

/**
 * Pieces of the spoken sentences, used by index: [0] an instruction ending that takes the street
 * name, [1] the words before the street name, [2] the words after the metres, [3] and [4] the
 * destination on the left and on the right.
 */
public class VoicePhrases {

    public static final String[] defaultPhrases = {
            "đi thẳng",
            " trên đường ",
            " mét nữa, ",
            ", điểm đến ở bên trái",
            ", điểm đến ở bên phải"
    };

    public static final String[] englishPhrases = {
            "straight",
            " on ",
            " meters ahead, ",
            ", the destination is on your left",
            ", the destination is on your right"
    };
}
