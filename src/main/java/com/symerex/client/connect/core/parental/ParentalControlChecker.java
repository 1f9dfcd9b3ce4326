package com.symerex.client.connect.core.parental;

import app.dispatch.DeferredTask;
import app.dispatch.ResultMapper3;

import android.content.Context;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.rest.AuthManagerServiceApi;
import com.symerex.client.rest.CoreAPI;
import com.symerex.client.rest.MobiErrorException;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.identity.dto.Token;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.operators.single.SingleFlatMap;
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext;
import io.reactivex.rxjava3.internal.operators.single.SingleSubscribeOn;

public final class ParentalControlChecker {

    public final AuthController authController;
    public final CoreAPI coreApi;
    public final ProfileManager profileManager;
    public final Context context;
    public final AuthManagerServiceApi authManagerServiceApi;

    public ParentalControlChecker(final Context context,
                                  final CoreAPI coreApi,
                                  final AuthManagerServiceApi authManagerServiceApi,
                                  final AuthController authController,
                                  final ProfileManager profileManager) {
        this.context = context;
        this.coreApi = coreApi;
        this.authManagerServiceApi = authManagerServiceApi;
        this.authController = authController;
        this.profileManager = profileManager;
    }

    /**
     * Throws IllegalStateException when the active profile id is empty, so callers never get an
     * empty id back.
     */
    public final String requireActiveProfileId() {
        final String profileId = profileManager.getActiveProfileId();
        if (StringUtils.isEmpty(profileId)) {
            throw new IllegalStateException("No active profile");
        }
        return profileId;
    }

    /**
     * False when no profile is active; otherwise this is the account's parental_control_enabled
     * flag.
     */
    public final boolean isParentalControlEnabled() {
        return profileManager.getActiveProfile() != null &&
                profileManager.getActiveProfile().account.parental_control_enabled;
    }

    /**
     * Nothing is requested until subscription. HTTP errors are translated through
     * MobiErrorException before the token is mapped, and subscription happens on io.reactivex.rxjava3.schedulers.Schedulers.io().
     */
    @SuppressWarnings("unchecked")
    public final Single<Boolean> fetchAuthToken(final String pin) {
        final DeferredTask tokenSupplier = new DeferredTask(3, this, pin);
        final SingleResumeNext singleResumeNext = (SingleResumeNext) new io.reactivex.rxjava3.internal.operators.single.SingleDefer(tokenSupplier)
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionSingle(Token.class));
        final ResultMapper3 tokenMapper = new ResultMapper3(22);
        return (SingleSubscribeOn) new SingleFlatMap(singleResumeNext, tokenMapper).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io());
    }

    /**
     * Turns the active profile's parental controls on or off (its account's
     * parental_control_enabled); nothing when no profile is active.
     */
    public final void setParentalControlEnabled(boolean enabled) {
        if (profileManager.getActiveProfile() != null) {
            profileManager.getActiveProfile().account.parental_control_enabled = enabled;
        }
    }

    /**
     * After a PIN check: a valid PIN toggles the active profile's parental controls (on when they
     * were off, off when they were on); an invalid one fails with "Unable to validate the pin.".
     */
    public final Completable performUpdateAuthSession(boolean pinValid) {
        if (!pinValid) {
            return Completable.error(new Throwable("Unable to validate the pin."));
        }
        return Completable.fromAction(() -> setParentalControlEnabled(!isParentalControlEnabled()));
    }

    /**
     * The PIN just created and confirmed (ConfirmPinActivity): stores it at the backend as the
     * account's PIN for the active profile (CoreAPI.updateAccountPin); once stored, the account
     * has a PIN and its parental controls are off. HTTP errors are translated through
     * MobiErrorException.
     */
    public final Completable checkAndDisableParentalControls(String pin) {
        return Completable.defer((Supplier) new catalog.DeferredTask(5, this, pin))
                .onErrorResumeNext(MobiErrorException.translateHttpExceptionCompletable3())
                .andThen(Completable.fromAction(this::onPinStored));
    }

    /** The active profile's account has a PIN now, with its parental controls off. */
    public final void onPinStored() {
        if (profileManager.getActiveProfile() != null) {
            profileManager.getActiveProfile().account.pin_enabled = true;
        }
        setParentalControlEnabled(false);
    }
}
