/*
 * Adds nothing to CoeWorkSpace; exists so the provider-named class lookup resolves.
 */
package com.evvalio.coe.pal.ws.dao.informix;

import com.evvalio.coe.pal.ws.dao.CoeWorkSpace;

public class CoeWorkSpaceAdapter extends CoeWorkSpace {
}
