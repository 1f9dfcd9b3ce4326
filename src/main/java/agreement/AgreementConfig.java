package agreement;

import localization.ClientDictionary;

/**
 * What an agreement screen shows and whom it tells about the answer: the dictionary keys of its
 * title and description, the screen name it is tracked under, and whether it asks again about an
 * agreement the viewer has not answered yet (an update) or shows a new one.
 */
public class AgreementConfig {

    /** Told when the viewer agrees to or declines the agreement. */
    public interface AgreementListener {
        void agreed();

        void disagreed();
    }

    private final boolean update;
    private final String titleKey;
    private final String descriptionKey;
    private final String screenName;
    private final ClientDictionary strings;
    private AgreementListener listener;

    public AgreementConfig(boolean update, String titleKey, String descriptionKey, String screenName,
                           ClientDictionary strings) {
        this.update = update;
        this.titleKey = titleKey;
        this.descriptionKey = descriptionKey;
        this.screenName = screenName;
        this.strings = strings;
    }

    public boolean isUpdate() {
        return update;
    }

    public String getTitleKey() {
        return titleKey;
    }

    public String getDescriptionKey() {
        return descriptionKey;
    }

    public String getScreenName() {
        return screenName;
    }

    /** The screen's kind as tracked: "update" when asking again, else "new". */
    public String getScreenType() {
        return update ? "update" : "new";
    }

    public ClientDictionary getStrings() {
        return strings;
    }

    public AgreementListener getListener() {
        return listener;
    }

    public void setListener(AgreementListener listener) {
        this.listener = listener;
    }
}
