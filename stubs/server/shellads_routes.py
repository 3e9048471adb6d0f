"""Stand-in endpoints of the shell's workers: the geo check that IsEuWorker asks
(GET /geo/ -> "true" when the caller's address lies in an EU country) and the install-stats
service that InstallWorker reports to (GET /install.php?package_name=..&utm_*=..), with its totals
(GET /install-stats.php?package_name=..). The config and the apps catalogue are plain files under
files/ (config-locations.json, configs/, apps.json)."""
import ipaddress
import json
import threading
import urllib.parse

EU_COUNTRIES = {'AT', 'BE', 'BG', 'CY', 'CZ', 'DK', 'EE', 'FI', 'FR', 'DE', 'GR', 'HU', 'IE', 'IT',
                'LV', 'LT', 'LU', 'MT', 'NL', 'PL', 'PT', 'RO', 'SK', 'SI', 'ES', 'SE', 'HR'}

# Address blocks and their countries; the stand-in's own host (loopback) is placed in Finland.
COUNTRY_BLOCKS = [
    (ipaddress.ip_network('127.0.0.0/8'), 'FI'),
    (ipaddress.ip_network('::1/128'), 'FI'),
    (ipaddress.ip_network('192.0.2.0/24'), 'US'),
    (ipaddress.ip_network('198.51.100.0/24'), 'DE'),
    (ipaddress.ip_network('203.0.113.0/24'), 'JP'),
]

INSTALLS = []
LOCK = threading.Lock()


def client_address(request):
    forwarded = request.headers.get('X-Forwarded-For')
    return (forwarded.split(',')[0] if forwarded else request.client_address[0]).strip()


def country_of(address):
    try:
        ip = ipaddress.ip_address(address)
    except ValueError:
        return None
    for block, country in COUNTRY_BLOCKS:
        if ip.version == block.version and ip in block:
            return country
    return None


def geo(request, match):
    return 200, 'text/plain', b'true' if country_of(client_address(request)) in EU_COUNTRIES else b'false'


def query(request):
    return {k: v[-1] for k, v in urllib.parse.parse_qs(urllib.parse.urlsplit(request.path).query).items()}


def install(request, match):
    params = query(request)
    package = params.get('package_name')
    if not package:
        return 400, 'application/json', b'{"error": "package_name missing"}'
    with LOCK:
        INSTALLS.append({key: params.get(key) for key in
                         ('package_name', 'utm_source', 'utm_medium', 'utm_term', 'utm_content', 'utm_campaign')})
        count = sum(1 for entry in INSTALLS if entry['package_name'] == package)
    return 200, 'application/json', json.dumps({'package_name': package, 'installs': count}).encode()


def install_stats(request, match):
    package = query(request).get('package_name')
    with LOCK:
        entries = [entry for entry in INSTALLS if entry['package_name'] == package]
    by_source = {}
    for entry in entries:
        source = entry['utm_source'] or '(none)'
        by_source[source] = by_source.get(source, 0) + 1
    return 200, 'application/json', json.dumps({'package_name': package, 'installs': len(entries),
                                                'by_source': by_source, 'entries': entries}).encode()


ROUTES = [
    ('GET', r'/geo/?', geo),
    ('GET', r'/install\.php', install),
    ('GET', r'/install-stats\.php', install_stats),
]
