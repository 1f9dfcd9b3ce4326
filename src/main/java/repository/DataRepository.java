package repository;

import com.symerex.client.connect.core.epg.EpgRepository;
import com.symerex.client.rest.GuideAPI;

/**
 * The app's data as the content lookups (ContentLoader) reach it: the guide's data, the channel
 * lineup and programs (its EPG manager), and the guide REST service the details are asked from.
 * The app's dependencies (AppDependencies) hold both and are the one repository.
 */
public interface DataRepository {

    /** The guide's data: the lineup and the programs of its channels. */
    EpgRepository getEpgManager();

    /** The guide service's REST calls. */
    GuideAPI getRestService();
}
