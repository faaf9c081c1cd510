/*
 * Thread body that hands the service and the name given at construction to DNSService.runDns; it
 * holds no state of its own.
 */
package task;

import com.galdenia.elvedor.Core.Service.DNSService;

/** Body of DNSService.serviceThread. */
public final class ServiceTask implements Runnable {
    public final DNSService service;
    public final String name;

    public ServiceTask(DNSService service, String name) {
        this.service = service;
        this.name = name;
    }

    @Override
    public final void run() {
        DNSService.runDns(service, name);
    }
}
