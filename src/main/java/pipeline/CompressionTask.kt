/*
 * Pipeline types: a task holding a reporter it can stop, a sink that reads packets, and track
 * groups listing stream formats.
 */
package pipeline

import media.StreamFormat

class CompressionTask(val progress: ProgressReporter)

fun interface ProgressReporter {
    fun stop()
}

class Descriptor

class Packet

fun interface EventSink {
    fun readFrom(packet: Packet)
}

class TrackGroup(val formats: List<StreamFormat>)

class TrackSet(val tracks: Any?)
