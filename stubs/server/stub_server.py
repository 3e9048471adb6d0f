#!/usr/bin/env python3
"""Stand-in for the servers the app calls (README, "Stand-ins"). It serves the files under
stubs/server/files/ by their path below the config root (/processed/...), and the endpoints of the
route modules beside it (*_routes.py: each has ROUTES, a list of (method, path regex, handler);
a handler takes the request and the regex match and returns (status, content type, body bytes)
and, optionally, a dict of more response headers).
Started on 127.0.0.1 by build-tools/start.sh; the app reaches it through the system property
server.url.
"""
import argparse
import glob
import http.server
import importlib.util
import os
import re

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, 'files')
ROOT = '/processed/'


def load_routes():
    routes = []
    for path in sorted(glob.glob(os.path.join(HERE, '*_routes.py'))):
        spec = importlib.util.spec_from_file_location(os.path.basename(path)[:-3], path)
        module = importlib.util.module_from_spec(spec)
        spec.loader.exec_module(module)
        routes.extend((method, re.compile(pattern), handler) for method, pattern, handler in module.ROUTES)
    return routes


def serve_file(request, path):
    local = os.path.normpath(os.path.join(FILES, path[len(ROOT):]))
    if not local.startswith(FILES + os.sep) or not os.path.isfile(local):
        return 404, 'text/plain', b'not found'
    with open(local, 'rb') as f:
        body = f.read()
    kind = 'image/png' if local.endswith('.png') else 'application/json' if local.endswith('.json') else 'application/octet-stream'
    return 200, kind, body


class Handler(http.server.BaseHTTPRequestHandler):
    routes = []

    def handle_method(self, method):
        path = self.path.split('?', 1)[0]
        for route_method, pattern, handler in self.routes:
            match = pattern.fullmatch(path)
            if route_method == method and match:
                return self.answer(*handler(self, match))
        if method == 'GET' and path.startswith(ROOT):
            return self.answer(*serve_file(self, path))
        self.answer(404, 'text/plain', b'not found')

    def body(self):
        return self.rfile.read(int(self.headers.get('Content-Length') or 0))

    def answer(self, status, kind, body, headers=None):
        self.send_response(status)
        self.send_header('Content-Type', kind)
        self.send_header('Content-Length', str(len(body)))
        for name, value in (headers or {}).items():
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        self.handle_method('GET')

    def do_POST(self):
        self.handle_method('POST')

    def do_PUT(self):
        self.handle_method('PUT')

    def do_DELETE(self):
        self.handle_method('DELETE')


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8765)
    args = parser.parse_args()
    Handler.routes = load_routes()
    http.server.ThreadingHTTPServer(('127.0.0.1', args.port), Handler).serve_forever()


if __name__ == '__main__':
    main()
