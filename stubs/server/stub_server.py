#!/usr/bin/env python3
"""Stand-in for the servers the app calls (README, "Stand-ins"): the ad-config server and the
skin collections' image host. It serves the files under stubs/server/files/ by their path below
the config root (/processed/...). Started on 127.0.0.1 by build-tools/start.sh; the app reaches it
through the system property server.url.
"""
import argparse
import http.server
import os

FILES = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'files')
ROOT = '/processed/'


class Handler(http.server.BaseHTTPRequestHandler):
    def do_GET(self):
        path = self.path.split('?', 1)[0]
        if not path.startswith(ROOT):
            return self.send_error(404)
        local = os.path.normpath(os.path.join(FILES, path[len(ROOT):]))
        if not local.startswith(FILES + os.sep) or not os.path.isfile(local):
            return self.send_error(404)
        with open(local, 'rb') as f:
            body = f.read()
        self.send_response(200)
        self.send_header('Content-Type', 'image/png' if local.endswith('.png') else 'application/json')
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument('--port', type=int, default=8765)
    args = parser.parse_args()
    http.server.ThreadingHTTPServer(('127.0.0.1', args.port), Handler).serve_forever()


if __name__ == '__main__':
    main()
