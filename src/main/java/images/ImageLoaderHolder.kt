/*
 * Wraps a possibly null SessionRecord target so it travels as one value.
 */
package images

import requests.SessionRecord

class ImageLoaderHolder(val target: SessionRecord?)
