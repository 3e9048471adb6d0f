"""Stand-in for the game account's servers that the skin uploader calls: the authentication server
(authserver.mojang.com: /authenticate, /validate, /refresh) and the skin upload of the account API
(api.mojang.com: PUT /user/profile/<uuid>/skin). The players and their passwords are below; access
tokens are issued per client token, and an upload keeps the skin (PNG bytes and model) in SKINS
under the player's uuid.
"""
import email.parser
import json
import struct
import threading
import uuid

PLAYERS = [
    {'id': '5f8eb73b25be4c5aa50fd27d65e30ca0', 'name': 'Alex', 'email': 'alex@example.com', 'password': 'diamond-pick'},
    {'id': '853c80ef3c3749fdaa49938b674adae6', 'name': 'Steve', 'email': 'steve@example.com', 'password': 'iron-sword'},
]

TOKENS = {}  # access token -> {'player': player, 'clientToken': client token}
SKINS = {}   # player uuid -> {'png': bytes, 'model': 'classic' or 'slim'}
LOCK = threading.Lock()


def error(status, name, message):
    return status, 'application/json', json.dumps({'error': name, 'errorMessage': message}).encode()


def read_json(request):
    try:
        return json.loads(request.body() or b'{}')
    except ValueError:
        return None


def profile(player):
    return {'id': player['id'], 'name': player['name']}


def issue_token(player, client_token, request_user):
    token = uuid.uuid4().hex
    TOKENS[token] = {'player': player, 'clientToken': client_token}
    answer = {'accessToken': token, 'clientToken': client_token,
              'selectedProfile': profile(player), 'availableProfiles': [profile(player)]}
    if request_user:
        answer['user'] = {'id': player['id'], 'username': player['email']}
    return 200, 'application/json', json.dumps(answer).encode()


def authenticate(request, match):
    body = read_json(request)
    if not body or not body.get('username') or body.get('password') is None:
        return error(400, 'IllegalArgumentException', 'Missing username or password.')
    name = body['username'].lower()
    with LOCK:
        for player in PLAYERS:
            if name in (player['email'], player['name'].lower()) and body['password'] == player['password']:
                return issue_token(player, body.get('clientToken') or uuid.uuid4().hex, body.get('requestUser'))
    return error(403, 'ForbiddenOperationException', 'Invalid credentials. Invalid username or password.')


def validate(request, match):
    body = read_json(request) or {}
    with LOCK:
        entry = TOKENS.get(body.get('accessToken'))
        if entry and body.get('clientToken') in (None, entry['clientToken']):
            return 204, 'application/json', b''
    return error(403, 'ForbiddenOperationException', 'Invalid token.')


def refresh(request, match):
    body = read_json(request) or {}
    with LOCK:
        entry = TOKENS.get(body.get('accessToken'))
        if not entry or body.get('clientToken') != entry['clientToken']:
            return error(403, 'ForbiddenOperationException', 'Invalid token.')
        del TOKENS[body['accessToken']]
        return issue_token(entry['player'], entry['clientToken'], body.get('requestUser'))


def png_size(data):
    if data[:8] != b'\x89PNG\r\n\x1a\n' or data[12:16] != b'IHDR':
        return None
    return struct.unpack('>II', data[16:24])


def upload_skin(request, match):
    auth = request.headers.get('Authorization', '')
    with LOCK:
        entry = TOKENS.get(auth[len('Bearer '):]) if auth.startswith('Bearer ') else None
    if not entry or entry['player']['id'] != match.group(1).replace('-', ''):
        return error(401, 'Unauthorized', 'The request requires user authentication')
    kind = request.headers.get('Content-Type', '')
    message = email.parser.BytesParser().parsebytes(
        b'Content-Type: ' + kind.encode() + b'\r\n\r\n' + request.body())
    fields = {}
    if message.is_multipart():
        for part in message.get_payload():
            fields[part.get_param('name', header='content-disposition')] = part.get_payload(decode=True)
    png = fields.get('file')
    if not png or png_size(png) not in ((64, 64), (64, 32)):
        return error(400, 'IllegalArgumentException', 'Content is not a valid skin image.')
    with LOCK:
        SKINS[entry['player']['id']] = {'png': png, 'model': 'slim' if fields.get('model') == b'slim' else 'classic'}
    return 204, 'application/json', b''


ROUTES = [
    ('POST', r'/authenticate', authenticate),
    ('POST', r'/validate', validate),
    ('POST', r'/refresh', refresh),
    ('PUT', r'/user/profile/([0-9a-fA-F-]{32,36})/skin', upload_skin),
]
