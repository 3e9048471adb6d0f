"""Stand-in for the servers the oldest version (v1: com.telderix.skintoolkit.MainActivity) calls:

- the game's name lookup that SkinDownloadService asks first (api.mojang.com, GET
  /users/profiles/minecraft/<name>): the players of skinsfetch_routes; an unknown name answers 204
  with no body, as the real server did. The session profile and the textures come from
  skinsfetch_routes.
- the game site's account pages that UploadSkinService scrapes (minecraft.net): /login (a form with
  an authenticityToken), POST /login (the accounts of skinsuse_routes; a session cookie and a page
  with a "logged-in" element, or the form again), /profile (the form token, for a session only) and
  POST /profile/skin (a multipart PNG of 64x32 or 64x64: a page with a "success" or an "error"
  element; the skin is kept in SKINS under the account's email).
- the redeem server that RedeemService posts codes to (redeem.example, POST /redeem): it knows no
  code, so every code is refused with an error.
"""
import email.parser
import json
import os
import struct
import sys
import threading
import urllib.parse
import uuid

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import skinsfetch_routes  # noqa: E402
import skinsuse_routes  # noqa: E402

SESSIONS = {}  # session cookie -> account email
TOKENS = set()  # form tokens handed out
SKINS = {}  # account email -> PNG bytes
LOCK = threading.Lock()


def name_lookup(request, match):
    asked = urllib.parse.unquote(match.group(1)).lower()
    for name, (profile_id, _) in skinsfetch_routes.PLAYERS.items():
        if name.lower() == asked:
            return 200, 'application/json', json.dumps({'id': profile_id, 'name': name}).encode()
    return 204, 'application/json', b''


def page(body):
    return ('<!DOCTYPE html><html><body>%s</body></html>' % body).encode()


def form_token():
    token = uuid.uuid4().hex
    with LOCK:
        TOKENS.add(token)
    return '<input type="hidden" name="authenticityToken" value="%s">' % token


def session_of(request):
    for part in (request.headers.get('Cookie') or '').split(';'):
        name, _, value = part.strip().partition('=')
        if name == 'SESSION':
            with LOCK:
                return SESSIONS.get(value)
    return None


def login_page(request, match):
    return 200, 'text/html', page('<form method="post">%s</form>' % form_token())


def login(request, match):
    fields = urllib.parse.parse_qs(request.body().decode())
    token = fields.get('authenticityToken', [''])[0]
    user = fields.get('username', [''])[0].lower()
    password = fields.get('password', [''])[0]
    with LOCK:
        known_token = token in TOKENS
    for player in skinsuse_routes.PLAYERS:
        if known_token and user in (player['email'], player['name'].lower()) and password == player['password']:
            session = uuid.uuid4().hex
            with LOCK:
                SESSIONS[session] = player['email']
            return (200, 'text/html', page('<div class="logged-in">%s</div>' % player['name']),
                    {'Set-Cookie': 'SESSION=%s; Path=/' % session})
    return 200, 'text/html', page('<p class="error">Invalid username or password.</p><form>%s</form>' % form_token())


def profile_page(request, match):
    if not session_of(request):
        return 200, 'text/html', page('<form method="post">%s</form>' % form_token())
    return 200, 'text/html', page('<form method="post" action="/profile/skin">%s</form>' % form_token())


def png_size(data):
    if data[:8] != b'\x89PNG\r\n\x1a\n' or data[12:16] != b'IHDR':
        return None
    return struct.unpack('>II', data[16:24])


def upload_skin(request, match):
    email_address = session_of(request)
    if not email_address:
        return 200, 'text/html', page('<p class="error">Please log in.</p>')
    body = request.body()
    message = email.parser.BytesParser().parsebytes(
        b'Content-Type: ' + request.headers.get('Content-Type', '').encode() + b'\r\n\r\n' + body)
    fields = {}
    for part in message.get_payload() if message.is_multipart() else []:
        fields[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True)
    with LOCK:
        known_token = (fields.get('authenticityToken') or b'').decode() in TOKENS
    skin = fields.get('skin') or b''
    if not known_token:
        return 200, 'text/html', page('<p class="error">The form has expired.</p>')
    if png_size(skin) not in ((64, 32), (64, 64)):
        return 200, 'text/html', page('<p class="error">The skin must be a 64x32 or 64x64 PNG.</p>')
    with LOCK:
        SKINS[email_address] = skin
    return 200, 'text/html', page('<p class="success">Your skin has been changed.</p>')


def redeem(request, match):
    fields = urllib.parse.parse_qs(request.body().decode())
    if fields.get('action', [''])[0] != 'redeem' or not fields.get('code', [''])[0]:
        return 200, 'application/json', json.dumps({'error': 'No code given.', 'coinsRedeemed': 0}).encode()
    return 200, 'application/json', json.dumps({'error': 'Unknown code.', 'coinsRedeemed': 0}).encode()


ROUTES = [
    ('GET', r'/api\.mojang\.com/users/profiles/minecraft/([^/]+)', name_lookup),
    ('GET', r'/minecraft\.net/login', login_page),
    ('POST', r'/minecraft\.net/login', login),
    ('GET', r'/minecraft\.net/profile', profile_page),
    ('POST', r'/minecraft\.net/profile/skin', upload_skin),
    ('POST', r'/redeem\.example/redeem', redeem),
]
