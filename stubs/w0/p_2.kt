// Stand-in for the flow update handler handed to the collector wrapper.
package w0

interface p_2
