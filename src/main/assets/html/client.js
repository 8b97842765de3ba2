// the web client: pages call back into the app through their host
