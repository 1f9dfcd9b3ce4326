package com.symerex.client.connect.core.media.constants;

/**
 * Supported Media Type flags in the SDK.
 * 
 * @see MediaConstants.MEDIA_CLASS
 * 
 */
public enum SupportedMediaType {

	/** The LIVE. */
	LIVE(MediaConstants.MEDIA_CLASS.TV.toString()),

	/** The VOD. */
	VOD(MediaConstants.MEDIA_CLASS.VOD.toString()),

	/** The RECORDING. */
	RECORDING(MediaConstants.MEDIA_CLASS.RECORDING.toString());

	/** The media type. */
	private final String mMediaType;

	/**
	 * Instantiates a new supported media type.
	 * 
	 * @param mediaType
	 *            the media type string
	 */
	private SupportedMediaType(String mediaType) {
		this.mMediaType = mediaType;
	}

	/**
	 * Returns the matching MEDIA_CLASS string rather than the enum name, so LIVE yields the TV
	 * class string.
	 */
	@Override
	public final String toString() {
		return mMediaType;
	}

}
