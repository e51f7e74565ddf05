package unnamed

/**
 * One request and its answer, the call that a [HttpResponseImpl] belongs to.
 */
class HttpCall
