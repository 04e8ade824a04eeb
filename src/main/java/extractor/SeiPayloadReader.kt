package extractor

import output.SampleOutput

class SeiPayloadReader(@JvmField val outputs: Array<SampleOutput>)
